package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse

internal object TakeawayOrderResultMapper : bap<CreateOrderResponse, azq<CreateOrderResponse>> {
    override fun apply(t: CreateOrderResponse): azq<CreateOrderResponse> {
        return mapOrderResult(t)
    }

    fun mapOrderResult(response: CreateOrderResponse): azq<CreateOrderResponse> {
        // Same rule as the POS mapper: "success" alone is not enough, a missing or non-positive
        // orderId fails.
        val success = response.result == "success" && (response.orderId ?: 0) > 0
        return if (success) {
            azq.a(response)
        } else {
            azq.a(Throwable(response.msg ?: "Error while placing order"))
        }
    }
}
