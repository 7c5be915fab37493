package unnamed

/**
 * Provides API for common customer use cases.
 */
class CustomerService(private val customerRepository: CustomerRepository) {

    /**
     * Pure delegation to the repository; no validation or mapping is added here.
     */
    fun addCustomer(addCustomerRequest: AddCustomerRequest): azk<Boolean> {
        return customerRepository.addCustomer(addCustomerRequest)
    }

    fun getCustomer(mobileNumber: String): azq<Customer> {
        return customerRepository.getCustomer(mobileNumber)
    }
}
