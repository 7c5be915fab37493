/*
 * Accepts a POS order response only when result is "success" and orderId is above zero, passing it
 * on unchanged. Otherwise it emits an error with the server message or a fallback text.
 */
package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse
import io.reactivex.Single
import io.reactivex.functions.Function

internal object PosOrderResultMapper : Function<CreateOrderResponse, Single<CreateOrderResponse>> {
    override fun apply(t: CreateOrderResponse): Single<CreateOrderResponse> {
        return mapOrderResult(t)
    }

    fun mapOrderResult(response: CreateOrderResponse): Single<CreateOrderResponse> {
        // An order only counts as placed when the server returns a positive id
        val success = response.result == "success" && (response.orderId ?: 0) > 0
        return if (success) {
            Single.just(response)
        } else {
            Single.error(Throwable(response.msg ?: "Error while placing order"))
        }
    }
}
