/*
 * Passes each customer call straight to the repository it was given and adds no logic. Emissions
 * and errors come unchanged from the repository's streams.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Provides API for common customer use cases.
 */
class CustomerService(private val customerRepository: CustomerRepository) {

    fun addCustomer(addCustomerRequest: AddCustomerRequest): Observable<Boolean> {
        return customerRepository.addCustomer(addCustomerRequest)
    }

    fun getCustomer(mobileNumber: String): Single<Customer> {
        return customerRepository.getCustomer(mobileNumber)
    }
}
