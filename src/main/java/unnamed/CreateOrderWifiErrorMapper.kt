/*
 * Serves as the onErrorResumeNext step for createOrder. A ConnectException becomes a
 * WifiSsidException carrying a WiFi hint, and every other error, including timeouts and
 * unreachable hosts, is re-emitted as it is.
 */
package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.net.ConnectException

internal object CreateOrderWifiErrorMapper : Function<Throwable, SingleSource<out CreateOrderResponse>> {
    override fun apply(t: Throwable): SingleSource<out CreateOrderResponse> {
        return mapWifiError(t)
    }

    fun mapWifiError(throwable: Throwable): SingleSource<out CreateOrderResponse> {
        return if (throwable is ConnectException) {
            Single.error(WifiSsidException("Check WiFi SSID!"))
        } else {
            Single.error(throwable)
        }
    }
}
