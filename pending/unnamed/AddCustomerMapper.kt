package unnamed

/**
 * Converts response to boolean which tells whether the request was success or not.
 */
internal object AddCustomerMapper : bap<AddCustomerResponse, azk<Boolean>> {

    override fun apply(addCustomerResponse: AddCustomerResponse): azk<Boolean> {
        return toSuccessResult(addCustomerResponse)
    }

    /**
     * Maps the result to error or success.
     */
    private fun toSuccessResult(
            response: AddCustomerResponse)
            : azk<Boolean> {

        // Only an exact "success" result succeeds; any failure carries the server msg or a generic
        // fallback.
        return if (response.result == "success") {
            azk.b(true)
        } else {
            azk.b(Throwable(response.msg ?: "Something went wrong."))
        }
    }
}
