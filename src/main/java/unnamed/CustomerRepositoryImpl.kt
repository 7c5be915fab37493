package unnamed

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Implementation of Customer data layer
 */
class CustomerRepositoryImpl : CustomerRepository {

    /**
     * Looks up the API service from PreferenceStore on every call; nothing is held here.
     */
    override fun addCustomer(customerRequest: AddCustomerRequest): Observable<Boolean> {
        return PreferenceStore.getCustomerApiService()
                .addCustomer(customerRequest.toMap())
                .flatMap(AddCustomerMapper)
    }

    /**
     * The mobile number is passed through unchanged; status handling is left to
     * CustomerDataMapper.
     */
    override fun getCustomer(mobileNumber: String): Single<Customer> {
        return PreferenceStore.getCustomerApiService()
                .getCustomerDetails(mobileNumber)
                .flatMap(CustomerDataMapper)
    }
}
