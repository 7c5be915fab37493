package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse
import java.net.ConnectException

internal object CreateOrderWifiErrorMapper : bap<Throwable, azu<out CreateOrderResponse>> {
    override fun apply(t: Throwable): azu<out CreateOrderResponse> {
        return mapWifiError(t)
    }

    fun mapWifiError(throwable: Throwable): azu<out CreateOrderResponse> {
        // Only ConnectException is remapped; timeouts and unreachable hosts pass through, unlike
        // the POS and takeaway mappers.
        return if (throwable is ConnectException) {
            azq.a(WifiSsidException("Check WiFi SSID!"))
        } else {
            azq.a(throwable)
        }
    }
}
