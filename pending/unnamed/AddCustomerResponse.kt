package unnamed

/**
 * Response for customer add API.
 */
data class AddCustomerResponse(
        @ade
        @adg(a = "result")
        var result: String = "",
        @ade
        @adg(a = "msg")
        var msg: String? = null)
