/*
 * Contract for adding a customer and for looking one up by mobile number.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Abstraction for Customer data layer.
 */
interface CustomerRepository {

    fun addCustomer(customerRequest: AddCustomerRequest): Observable<Boolean>

    fun getCustomer(mobileNumber: String): Single<Customer>
}
