package unnamed

/**
 * Customer data response
 */
data class CustomerDataResponse(
        @ade
        @adg(a = "customer")
        var customer: Customer?)
