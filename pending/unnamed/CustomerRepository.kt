package unnamed

/**
 * Abstraction for Customer data layer.
 */
interface CustomerRepository {

    /**
     * In CustomerRepositoryImpl, the mapper only ever wraps true or a Throwable.
     */
    fun addCustomer(customerRequest: AddCustomerRequest): azk<Boolean>

    fun getCustomer(mobileNumber: String): azq<Customer>
}
