package unnamed

/**
 * Customer module API
 */
interface CustomerApiService {

    /**
     * fields comes from AddCustomerRequest.toMap(), so absent optional values are omitted.
     */
    @bma
    @bmk(a = "add_customer")
    fun addCustomer(@blz fields: Map<String, String>): azk<AddCustomerResponse>

    @bma
    @bmk(a = "get_customer_details")
    fun getCustomerDetails(@bly(a = "phone_no") mobileNumber: String)
            : azq<ApiResponse<CustomerDataResponse>>
}
