package unnamed

import io.reactivex.Observable
import io.reactivex.functions.Function

object FinishOrderMapper : Function<ApiResponse<Any?>, Observable<Boolean>> {

    override fun apply(response: ApiResponse<Any?>): Observable<Boolean> = response.toFinishOrderResult()

}

/**
 * Converts finish order response to boolean value.
 *
 * If response contains success data, it will return true.
 * Otherwise it will return an error with proper error messages.
 */
private fun ApiResponse<Any?>.toFinishOrderResult(): Observable<Boolean> {
    // Returns an error value instead of throwing when status is not "success". The server message
    // is preferred over the default.
    return if (status == "success") {
       Observable.just(true)
    } else {
        Observable.error(Throwable(message ?: "Something went wrong while trying to finish order. Please try again"))
    }
}
