package unnamed

/**
 * Implementation of Customer data layer
 */
class CustomerRepositoryImpl : CustomerRepository {

    /**
     * Looks up the API service from RestClient on every call; nothing is held here.
     */
    override fun addCustomer(customerRequest: AddCustomerRequest): azk<Boolean> {
        return RestClient.getCustomerApiService()
                .addCustomer(customerRequest.toMap())
                .a(AddCustomerMapper)
    }

    /**
     * The mobile number is passed through unchanged; status handling is left to
     * CustomerDataMapper.
     */
    override fun getCustomer(mobileNumber: String): azq<Customer> {
        return RestClient.getCustomerApiService()
                .getCustomerDetails(mobileNumber)
                .a(CustomerDataMapper)
    }
}
