package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse

internal object CreateOrderSuccessMapper : bap<CreateOrderResponse, azq<CreateOrderResponse>> {
    override fun apply(t: CreateOrderResponse): azq<CreateOrderResponse> {
        return mapResponse(t)
    }

    fun mapResponse(response: CreateOrderResponse): azq<CreateOrderResponse> {
        // Any result other than "success" becomes an error with the server message or a generic
        // fallback.
        return if (response.result == "success") {
            azq.a(response)
        } else {
            azq.a(Throwable(response.msg ?: "Something went wrong"))
        }
    }
}
