/*
 * Builds the row data for one KOT in a list: its position label, a bullet-separated metadata line
 * and whether the user may delete it.
 */
package unnamed

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.bratarel.order.model.Kot
import com.bratarel.order.model.UserRight

class OrderItemViewModel(private val kot: Kot, index: Int, private val userRights: List<UserRight>?)
    : BaseViewModel() {

    val indexText = ObservableField(index.toString())
    val metadataText = ObservableField(buildMetadata())

    val canDelete = ObservableBoolean(hasRight("action_item_delete"))

    private fun buildMetadata(): String {
        val builder = StringBuilder()
        // The KOT number is shown only when it is above zero. If it is missing, the line starts
        // with " • ".
        if ((kot.kotNo ?: -1) > 0)
            builder.append("#${kot.kotNo}")
        val itemCount = kot.itemCount ?: 0
        if (itemCount > 0)
            builder.append(" \u2022 $itemCount Items")
        // createdAt is taken as seconds and scaled to milliseconds, with null treated as 0. For
        // example, kotNo 12, 3 items and taker "Sam" give "#12 • 3 Items • <relative time> • Sam".
        builder.append(" \u2022 ${AppUtils.getRelativeTime((kot.createdAt ?: 0L) * 1000)}")
        val takenBy = kot.takenBy ?: ""
        if (takenBy.isNotEmpty())
            builder.append(" \u2022 $takenBy")
        return builder.toString()
    }

    private fun hasRight(shortCode: String): Boolean {
        return userRights?.find { it.shortCode == shortCode }?.value ?: "0" == "1"
    }
}
