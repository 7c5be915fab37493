package unnamed

import android.content.Context

/**
 * Each call passes the held context through to AppUtils.
 */
class DeviceIdentity(private val context: Context) {

    fun getUniqueOrderId(): String = AppUtils.createFileName(context)

    fun getUniqueDeviceId(): String = AppUtils.getDeviceId(context)

    fun isNetworkAvailable() = AppUtils.isNetworkConnected(context)

    fun isWifiConnected() = AppUtils.isNetworkConnected(context)

}
