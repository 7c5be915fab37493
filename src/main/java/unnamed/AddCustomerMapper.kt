package unnamed

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Converts response to boolean which tells whether the request was success or not.
 */
internal object AddCustomerMapper : Function<AddCustomerResponse, Observable<Boolean>> {

    override fun apply(addCustomerResponse: AddCustomerResponse): Observable<Boolean> {
        return toSuccessResult(addCustomerResponse)
    }

    /**
     * Maps the result to error or success.
     */
    private fun toSuccessResult(
            response: AddCustomerResponse)
            : Observable<Boolean> {

        // Only an exact "success" result succeeds; any failure carries the server msg or a generic
        // fallback.
        return if (response.result == "success") {
            Observable.just(true)
        } else {
            Observable.error(Throwable(response.msg ?: "Something went wrong."))
        }
    }
}
