/*
 * Recovers errors from the bill-items Observable in getOrderItemsJson. A refused connection, a
 * socket timeout or no route to host becomes a WifiSsidException with a WiFi hint, and any other
 * error is re-emitted unchanged. The stream ends in error either way; only the error type changes.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import org.json.JSONArray
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException

internal object OrderItemsErrorMapper : Function<Throwable, ObservableSource<out JSONArray>> {
    override fun apply(t: Throwable): ObservableSource<out JSONArray> {
        return mapJsonError(t)
    }

    fun mapJsonError(throwable: Throwable): ObservableSource<out JSONArray> {
        return when (throwable) {
            is ConnectException,
            is SocketTimeoutException,
            is NoRouteToHostException -> Observable.error(WifiSsidException("Check WiFi SSID!"))

            else -> Observable.error(throwable)
        }
    }
}
