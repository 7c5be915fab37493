/*
 * Turns a raw WiFi signal level into a message and color resource using WifiSignalLevel's buckets:
 * red for no signal or poor, yellow for fair, green for good or excellent.
 */
package unnamed

import com.github.pwittchen.reactivewifi.WifiSignalLevel
import com.bratarel.R

class WifiStrengthMapper {

    companion object WifiStrengthStateFactory {
        @JvmStatic
        fun fromSignalLevel(level: Int): WifiStrengthState =
                when (WifiSignalLevel.fromLevel(level)) {
                    WifiSignalLevel.NO_SIGNAL -> WifiStrengthState("No WiFi signal!", R.color.material_red)
                    WifiSignalLevel.POOR -> WifiStrengthState("Poor WiFi signal strength", R.color.material_red)
                    WifiSignalLevel.FAIR -> WifiStrengthState("Fair WiFi signal strength", R.color.material_yellow)
                    WifiSignalLevel.GOOD -> WifiStrengthState("Good WiFi signal strength", R.color.green)
                    WifiSignalLevel.EXCELLENT -> WifiStrengthState("WiFi signal strength is excellent", R.color.green)
                    else -> throw NoWhenBranchMatchedException()
                }
    }

    /**
     * By default the state has an empty message and green.
     */
    data class WifiStrengthState(var msg: String = "", var color: Int = R.color.green)
}
