package unnamed

import org.json.JSONArray
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException

internal object OrderItemsErrorMapper : bap<Throwable, azn<out JSONArray>> {
    override fun apply(t: Throwable): azn<out JSONArray> {
        return mapJsonError(t)
    }

    fun mapJsonError(throwable: Throwable): azn<out JSONArray> {
        // The same three network failures as the order mappers become WifiSsidException; other
        // errors are forwarded unchanged.
        return when (throwable) {
            is ConnectException,
            is SocketTimeoutException,
            is NoRouteToHostException -> azk.b(WifiSsidException("Check WiFi SSID!"))

            else -> azk.b(throwable)
        }
    }
}
