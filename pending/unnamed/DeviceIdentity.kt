package unnamed

import android.content.Context

/**
 * Each call passes the held context through to UTILS.
 */
class DeviceIdentity(private val context: Context) {

    fun getUniqueOrderId(): String = UTILS.getUniqueOrderId(context)

    fun getUniqueDeviceId(): String = UTILS.getUniqueDeviceId(context)

    fun isNetworkAvailable() = UTILS.isOfflineMode(context)

    fun isWifiConnected() = UTILS.isNetworkConnected(context)

}
