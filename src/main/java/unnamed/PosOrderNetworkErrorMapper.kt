/*
 * Recovery step for createPosOrder, placed after the result check. A refused connection, a socket
 * timeout or no route to host becomes a WifiSsidException with a WiFi hint. Other errors,
 * including rejections from PosOrderResultMapper, are re-emitted unchanged, so the stream fails
 * either way.
 */
package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException

internal object PosOrderNetworkErrorMapper : Function<Throwable, SingleSource<out CreateOrderResponse>> {
    override fun apply(t: Throwable): SingleSource<out CreateOrderResponse> {
        return mapNetworkError(t)
    }

    fun mapNetworkError(throwable: Throwable): SingleSource<out CreateOrderResponse> {
        return when (throwable) {
            is ConnectException,
            is SocketTimeoutException,
            is NoRouteToHostException -> {
                Single.error(WifiSsidException("Check WiFi SSID!"))
            }

            else -> Single.error(throwable)
        }
    }
}
