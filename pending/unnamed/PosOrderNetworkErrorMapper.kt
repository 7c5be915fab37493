package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException

internal object PosOrderNetworkErrorMapper : bap<Throwable, azu<out CreateOrderResponse>> {
    override fun apply(t: Throwable): azu<out CreateOrderResponse> {
        return mapNetworkError(t)
    }

    fun mapNetworkError(throwable: Throwable): azu<out CreateOrderResponse> {
        // Connection refusal, timeout and no route all surface as WifiSsidException; other errors
        // keep their original type.
        return when (throwable) {
            is ConnectException,
            is SocketTimeoutException,
            is NoRouteToHostException -> {
                azq.a(WifiSsidException("Check WiFi SSID!"))
            }

            else -> azq.a(throwable)
        }
    }
}
