package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse

internal object PosOrderResultMapper : bap<CreateOrderResponse, azq<CreateOrderResponse>> {
    override fun apply(t: CreateOrderResponse): azq<CreateOrderResponse> {
        return mapOrderResult(t)
    }

    fun mapOrderResult(response: CreateOrderResponse): azq<CreateOrderResponse> {
        // An order only counts as placed when the server returns a positive id
        val success = response.result == "success" && (response.orderId ?: 0) > 0
        return if (success) {
            azq.a(response)
        } else {
            azq.a(Throwable(response.msg ?: "Error while placing order"))
        }
    }
}
