/*
 * Compares the device's current WiFi SSID with the SSID set in the app's REST config, which is
 * read once at construction.
 */
package unnamed

import android.content.Context
import com.bratarel.MCookApp

class WifiNetworkChecker(context: Context) {

    private var ssid: String = ""

    fun getSsid() = ssid

    private var wifiInfo: WifiStateMonitor? = WifiStateMonitor.getInstance(context)

    init {
        ssid = (context.applicationContext as MCookApp).restConfig.ssid ?: ""
    }

    fun isConnectedToConfiguredSsid(): Boolean {
        val currentSsid = wifiInfo?.currentSsid ?: "no_ssid!"
        // A blank configured SSID always gives false. A missing current SSID compares as
        // "no_ssid!".
        return !AppUtils.isBlankOrNull(ssid) && currentSsid == ssid
    }

    fun getCurrentSsid() = wifiInfo?.currentSsid ?: "unknown_ssid"
}
