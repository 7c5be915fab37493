/*
 * Turns one order item and the user's rights into bindable display text and flags. Every value is
 * computed once in the constructor and does not follow later changes to the order.
 */
package unnamed

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.bratarel.order.model.UserRight
import com.bratarel.order.rest.model.response.Order
import java.text.DecimalFormat

class OrderItemDetailViewModel(private val order: Order, private val userRights: List<UserRight>?)
: BaseViewModel() {

    private val quantityFormat = DecimalFormat("##.##")

    val titleText: ObservableField<String>
    val categoryText: ObservableField<String>

    val detailsText: ObservableField<String>
    val hasDetails: ObservableField<Boolean>

    val onHold: ObservableField<Boolean>
    val urgent: ObservableField<Boolean>

    val canDelete: ObservableBoolean
    val canMarkComplementary: ObservableBoolean

    init {
        val titleText = StringBuilder()
        // The localized name is used unless it is null or empty. Next comes the plain name, then
        // an empty string.
        val name = order.itemNameLang?.takeIf { it.isNotEmpty() }
            ?: order.itemName ?: ""
        titleText.append(name).append(' ')
        // A parcel quantity shows only when it is above zero, with at most two decimals and the
        // unit appended. For example, name "Tea", parcel 1.5, unit "kg" and qty 2 give "Tea 1.5kg
        // (2)".
        titleText.append(order.parcelQuantity?.takeIf { (it ?: 0.0) > 0.0 }
            ?.let { quantityFormat.format(it) + order.itemUnit} ?: "")
            .append(" (").append(order.qty ?: 0).append(')')
        this.titleText = ObservableField(titleText.toString())
        val catName = order.categoryNameLang?.takeIf { it.isNotEmpty() }
            ?: order.categoryName ?: ""
        this.categoryText = ObservableField(catName)
        this.detailsText = ObservableField(buildDetails())
        // buildDetails runs a second time here only so the string can be tested for emptiness.
        this.hasDetails = ObservableField(buildDetails().isNotEmpty())

        this.onHold = ObservableField(order.isOnHold ?: 0 == 1)
        this.urgent = ObservableField(order.isUrgent ?: 0 == 1)

        this.canDelete = ObservableBoolean(hasRight("action_item_delete"))
        this.canMarkComplementary = ObservableBoolean(hasRight("action_mark_complementary"))
    }

    private fun buildDetails(): String {
        val details = StringBuilder()
        val size = order.size
        val sizes = order.itemSize
        // When the item carries a non-empty size list, the title whose serverId matches size is
        // used, or empty if none matches. Without a list, codes 1, 2 and 3 map to Regular, Medium
        // and Large. For example, size 2 with no list gives "Medium".
        val sizeStr = if (size != null && sizes != null && sizes.isNotEmpty()) sizes.firstOrNull { it.serverId == size }?.title ?: ""
        else if (size != null){
            when(size){
                1 -> "Regular"
                2 -> "Medium"
                3 -> "Large"
                else -> ""
            }
        }else ""
        // The size and addon lines each end in " \n". Notes come last and have no trailing
        // newline.
        if (sizeStr.isNotEmpty())
            details.append("Size: $sizeStr \n")
        order.allToppingsText?.let {
            details.append("Addons: $it \n")
        }
        order.comments?.let { details.append("Notes: $it") }
        return details.toString()
    }

    /**
     * Looks up the first right whose shortCode matches.
     */
    private fun hasRight(shortCode: String): Boolean {
        return userRights?.find { it.shortCode == shortCode }?.value ?: "0" == "1"
    }
}
