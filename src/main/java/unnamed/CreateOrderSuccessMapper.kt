/*
 * Checks a create-order response as an RxJava flatMap step: a result of "success" is passed on
 * unchanged, and any other result, null included, becomes an error with the server message or a
 * fallback text.
 */
package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse
import io.reactivex.Single
import io.reactivex.functions.Function

internal object CreateOrderSuccessMapper : Function<CreateOrderResponse, Single<CreateOrderResponse>> {
    override fun apply(t: CreateOrderResponse): Single<CreateOrderResponse> {
        return mapResponse(t)
    }

    fun mapResponse(response: CreateOrderResponse): Single<CreateOrderResponse> {
        return if (response.result == "success") {
            Single.just(response)
        } else {
            Single.error(Throwable(response.msg ?: "Something went wrong"))
        }
    }
}
