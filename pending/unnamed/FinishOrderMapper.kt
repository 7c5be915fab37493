package unnamed

object FinishOrderMapper : bap<ApiResponse<Any?>, azk<Boolean>> {

    override fun apply(response: ApiResponse<Any?>): azk<Boolean> = response.toFinishOrderResult()

}

/**
 * Converts finish order response to boolean value.
 *
 * If response contains success data, it will return true.
 * Otherwise it will return an error with proper error messages.
 */
private fun ApiResponse<Any?>.toFinishOrderResult(): azk<Boolean> {
    // Returns an error value instead of throwing when status is not "success". The server message
    // is preferred over the default.
    return if (status == "success") {
       azk.b(true)
    } else {
        azk.b(Throwable(message ?: "Something went wrong while trying to finish order. Please try again"))
    }
}
