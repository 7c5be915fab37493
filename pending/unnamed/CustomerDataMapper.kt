package unnamed

internal object CustomerDataMapper : bap<ApiResponse<CustomerDataResponse>, azq<Customer>> {

    override fun apply(customerDataResponse: ApiResponse<CustomerDataResponse>): azq<Customer> {
        return toCustomer(customerDataResponse)
    }

    /**
     * Converts response to customer
     */
    private fun toCustomer(
            customerDataResponse: ApiResponse<CustomerDataResponse>): azq<Customer> {
        // Only status "error", in any case, fails; every other status passes data.customer on,
        // even when it is null.
        return if (!customerDataResponse.status.equals("error", true)) {
            azq.a(customerDataResponse.data.customer)
        } else {
            azq.a(Throwable("No customer data exists."))
        }
    }
}
