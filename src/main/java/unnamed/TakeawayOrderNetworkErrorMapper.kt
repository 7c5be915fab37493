/*
 * Recovery step for createTakeawayOrder, placed after TakeawayOrderResultMapper. Connection
 * refused, socket timeout and no route to host are replaced by a WifiSsidException with a WiFi
 * hint. Any other error, including a rejected result, is re-emitted as it is, so the stream still
 * ends in error.
 */
package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object TakeawayOrderNetworkErrorMapper : Function<Throwable, SingleSource<out CreateOrderResponse>> {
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
