package unnamed

import io.reactivex.functions.Function

object DeleteOrderMapper : Function<ApiResponse<Any?>, Boolean> {

    override fun apply(response: ApiResponse<Any?>): Boolean = response.toDeleteResult()

}

/**
 * Converts cancel order response to boolean value.
 *
 * If response contains success data, it will return true.
 * Otherwise it will throw exception with proper error messages.
 */
private fun ApiResponse<Any?>.toDeleteResult(): Boolean {
    // Any status other than exactly "success" throws, using the server message when present.
    if (status != "success") {
        throw  Throwable(message ?: "Something went wrong while deleting order.")
    }

    return true
}
