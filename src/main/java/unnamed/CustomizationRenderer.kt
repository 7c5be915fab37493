/*
 * Builds the customization panel for an order line: it decides which option groups apply
 * (toppings, variants, size, special notes), inflates a titled card for each, and places the cards
 * into a two-row grid of up to four cells. renderMenuItemCustomizations reads toppings and size
 * prices from MachineRepository between openDb and closeDb, then lays out the cards.
 * renderOrderCustomizations uses the same grid for an Order, but only for its comments. Both
 * methods clear llCustomizationHolder before adding rows, and hide llCustomization when no group
 * applies.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bratarel.MCookApp
import com.bratarel.R
import com.bratarel.menu.model.MenuItem
import com.bratarel.models.MenuTopping
import com.bratarel.order.rest.model.response.Order
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CustomizationRenderer(private val context: Context) {
    /**
     * Uses US symbols, so the decimal separator is always a dot, and keeps at most two fraction
     * digits with no trailing zeros: 12.0 gives "12", 12.5 gives "12.5", 3.456 gives "3.46".
     */
    private val priceFormat = DecimalFormat("##.##", DecimalFormatSymbols(Locale.US))

    /**
     * Requires item.id to be non-null, or the !! below throws. The size argument is passed through
     * to getToppingsWithPrice to choose which size prices are returned.
     */
    fun renderMenuItemCustomizations(
        item: MenuItem,
        llCustomization: View,
        llCustomizationHolder: LinearLayout,
        sizeKey: String?,
    ) {
        val inflater = LayoutInflater.from(context)
        // The two holders are the grid's rows, each with the cells item1 and item2. The second row
        // is attached only when more than two groups are shown.
        val firstHolder = inflater.inflate(R.layout.order_custom_item_holder, null) as LinearLayout
        val secondHolder = inflater.inflate(R.layout.order_custom_item_holder, null) as LinearLayout

        // Option codes: 0 = toppings, 1 = variants, 2 = size, 3 = special notes
        val options = ArrayList<Int>()
        val toppings = ArrayList<MenuTopping>()
        val variants = ArrayList<MenuTopping>()

        val app = MCookApp.getInstance()
        // All repository reads below happen between openDb and closeDb. Any new query must stay
        // inside this window.
        app.db.openDb()
        val id = item.id!!
        val sizeOptions = MachineRepository.MenuToppingsTable.getToppingsWithPrice(id, sizeKey)

        if (!TextUtils.isEmpty(item.topping_values)) {
            // Trailing empty parts are dropped, so "4,7," yields ["4","7"]. topping_values is used
            // only for its part count, and the id matching reads topping_ids.
            val valueParts = item.topping_values!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            val idParts = item.topping_ids!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()

            val itemToppings = MachineRepository.MenuToppingsTable.getToppings(id)
            val itemVariants = MachineRepository.MenuToppingsTable.getDefaultToppings(id)

            // A topping is kept once for each time its id appears in topping_ids, so an id listed
            // twice adds it twice. Toppings keep the repository's order, not the order of the ids.
            for (topping in itemToppings) {
                for (j in valueParts.indices) {
                    if (topping.id == idParts[j].toInt()) {
                        toppings.add(topping)
                    }
                }
            }

            // Variants are matched against the same id list, but drawn from getDefaultToppings, so
            // one id can appear in both groups.
            for (variant in itemVariants) {
                for (j in idParts.indices) {
                    if (variant.id == idParts[j].toInt()) {
                        variants.add(variant)
                    }
                }
            }
        }
        app.db.closeDb()

        // Matches the item's chosen size against the fetched size rows by id. The result is null
        // when nothing matches or no rows came back.
        val selectedSize = sizeOptions?.firstOrNull { it.id == item.item_size }

        if (toppings.isNotEmpty()) {
            options.add(0)
        }

        if (variants.isNotEmpty()) {
            options.add(1)
        }

        // Parcel items never show a size card. Otherwise the card is shown when a priced size
        // matched, or when the trimmed category is anything but "0". A null category counts as not
        // "0".
        if (!item.custom_is_parcel && selectedSize != null) {
            options.add(2)
        } else if (!item.custom_is_parcel) {
            val trimmedCategory = item.category?.trim { it <= ' ' }
            if (trimmedCategory != "0") {
                options.add(2)
            }
        }

        if (!TextUtils.isEmpty(item.comments)) {
            options.add(3)
        }

        if (options.isNotEmpty()) {
            llCustomization.visibility = View.VISIBLE
            llCustomizationHolder.removeAllViews()
            // Leaves the holder empty, so repeated calls on the same view do not stack old rows.
            llCustomizationHolder.removeAllViews()

            for (i in options.indices) {
                val optionType = options[i]
                // Looked up again on every pass, but they always return the same four cells of the
                // two shared holders.
                val column1 = firstHolder.findViewById<View>(R.id.item1) as LinearLayout
                val column2 = firstHolder.findViewById<View>(R.id.item2) as LinearLayout
                val column3 = secondHolder.findViewById<View>(R.id.item1) as LinearLayout
                val column4 = secondHolder.findViewById<View>(R.id.item2) as LinearLayout

                // Inflated with no parent, so the root layout_* attributes of order_custom_item
                // are not applied when it is added to a cell.
                val itemView = inflater.inflate(R.layout.order_custom_item, null)
                val subItemHolder = itemView.findViewById<View>(R.id.llSubItemHolder) as LinearLayout
                val customizeLabel = itemView.findViewById<View>(R.id.tvCustomizeItem) as TextView

                when (optionType) {
                    0 -> {
                        for (topping in toppings) {
                            val subView = inflater.inflate(R.layout.order_custom_sub_item, null)
                            val priceView = subView.findViewById<View>(R.id.tvSubItemPrice) as TextView
                            val titleView = subView.findViewById<View>(R.id.tvSubItem) as TextView

                            titleView.text = topping.title
                            // Shows the price as a Double, so a price of 5 reads "(+5.0)", unlike
                            // the size price below, which uses priceFormat.
                            priceView.text = "(+${topping.price.toDouble()})"
                            subItemHolder.addView(subView)
                        }
                        customizeLabel.text = context.resources?.getString(R.string.toppings)
                        // Toppings, when present, are always at position 0, so they always take
                        // cell 0.
                        column1.addView(itemView)
                    }

                    1 -> {
                        for (variant in variants) {
                            val subView = inflater.inflate(R.layout.order_custom_sub_item, null)
                            val priceView = subView.findViewById<View>(R.id.tvSubItemPrice) as TextView
                            val titleView = subView.findViewById<View>(R.id.tvSubItem) as TextView

                            titleView.text = variant.title
                            priceView.text = "(+${variant.price.toDouble()})"
                            subItemHolder.addView(subView)
                        }
                        customizeLabel.text = context.resources?.getString(R.string.variants)
                        // Variants can only be at position 0 or 1, so i > 0 means toppings took
                        // cell 0.
                        if (i > 0) {
                            column2.addView(itemView)
                        } else {
                            column1.addView(itemView)
                        }
                    }

                    2 -> {
                        val subView = inflater.inflate(R.layout.order_custom_sub_item, null)
                        val priceView = subView.findViewById<View>(R.id.tvSubItemPrice) as TextView
                        val titleView = subView.findViewById<View>(R.id.tvSubItem) as TextView

                        // With no matched size row, the label comes from OrderCache.sizeLabel and
                        // the price from the item's own fields. Sizes 0 and 1 both use
                        // small_price. Any other value leaves the price text as inflated.
                        if (selectedSize == null) {
                            titleView.text = OrderCache.sizeLabel(item.item_size)
                            when (item.item_size) {
                                0, 1 -> priceView.text =
                                    "(${priceFormat.format(item.small_price)})"

                                2 -> priceView.text =
                                    "(${priceFormat.format(item.medium_price)})"

                                3 -> priceView.text =
                                    "(${priceFormat.format(item.large_price)})"
                            }
                        } else {
                            titleView.text = selectedSize.title
                            priceView.text = "(${priceFormat.format(selectedSize.price)})"
                        }

                        // The size card is at most third in the list, so cells 0 to 2 cover it.
                        if (i == 0) {
                            column1.addView(itemView)
                        } else if (i == 1) {
                            column2.addView(itemView)
                        } else {
                            column3.addView(itemView)
                        }
                        customizeLabel.text = context.resources?.getString(R.string.size)
                        subItemHolder.addView(subView)
                    }

                    3 -> {
                        val subView = inflater.inflate(R.layout.order_custom_sub_item, null)
                        val priceView = subView.findViewById<View>(R.id.tvSubItemPrice) as TextView
                        val titleView = subView.findViewById<View>(R.id.tvSubItem) as TextView

                        // Notes have no price, so the price text is cleared to keep the row to the
                        // comment alone.
                        titleView.text = item.comments
                        priceView.text = ""

                        // Notes are always last, so their position equals the number of earlier
                        // groups: with toppings, variants and size present, i is 3 and the card
                        // goes to row 2 item2.
                        if (i == 0) {
                            column1.addView(itemView)
                        } else if (i == 1) {
                            column2.addView(itemView)
                        } else if (i == 2) {
                            column3.addView(itemView)
                        } else {
                            column4.addView(itemView)
                        }
                        customizeLabel.text = context.resources?.getString(R.string.special_notes)
                        subItemHolder.addView(subView)
                    }
                }
            }

            llCustomizationHolder.addView(firstHolder)
            // Positions 2 and 3 live in the second holder, so it is attached only when a third
            // group exists.
            if (options.size > 2) {
                llCustomizationHolder.addView(secondHolder)
            }
        } else {
            // With no groups, the old rows in llCustomizationHolder are left in place and only the
            // panel is hidden.
            llCustomization.visibility = View.GONE
        }
    }

    /**
     * Uses the same grid as the menu-item path, but only special notes are considered. The list
     * holds at most one code, so the card always lands in cell 0 and the second row is never
     * attached.
     */
    fun renderOrderCustomizations(
        item: Order,
        llCustomization: View,
        llCustomizationHolder: LinearLayout,
    ) {
        val inflater = LayoutInflater.from(context)
        val firstHolder = inflater.inflate(R.layout.order_custom_item_holder, null) as LinearLayout
        val secondHolder = inflater.inflate(R.layout.order_custom_item_holder, null) as LinearLayout

        // Option code 3 = special notes
        val options = ArrayList<Int>()

        // An empty or null comments value leaves the list empty and hides the panel.
        if (!TextUtils.isEmpty(item.comments)) {
            options.add(3)
        }

        if (options.isNotEmpty()) {
            llCustomization.visibility = View.VISIBLE
            llCustomizationHolder.removeAllViews()
            // Clears previous rows before the single notes card is added.
            llCustomizationHolder.removeAllViews()

            for (i in options.indices) {
                val optionType = options[i]
                val column1 = firstHolder.findViewById<View>(R.id.item1) as LinearLayout
                val column2 = firstHolder.findViewById<View>(R.id.item2) as LinearLayout
                val column3 = secondHolder.findViewById<View>(R.id.item1) as LinearLayout
                val column4 = secondHolder.findViewById<View>(R.id.item2) as LinearLayout

                val itemView = inflater.inflate(R.layout.order_custom_item, null)
                val subItemHolder = itemView.findViewById<View>(R.id.llSubItemHolder) as LinearLayout
                val customizeLabel = itemView.findViewById<View>(R.id.tvCustomizeItem) as TextView

                if (optionType == 3) {
                    val subView = inflater.inflate(R.layout.order_custom_sub_item, null)
                    val priceView = subView.findViewById<View>(R.id.tvSubItemPrice) as TextView
                    val titleView = subView.findViewById<View>(R.id.tvSubItem) as TextView

                    titleView.text = item.comments
                    // Blanked so the notes row shows no price.
                    priceView.text = ""

                    if (i == 0) {
                        column1.addView(itemView)
                    } else if (i == 1) {
                        column2.addView(itemView)
                    } else if (i == 2) {
                        column3.addView(itemView)
                    } else {
                        column4.addView(itemView)
                    }
                    customizeLabel.text = context.resources?.getString(R.string.special_notes)
                    subItemHolder.addView(subView)
                }
            }

            llCustomizationHolder.addView(firstHolder)
            if (options.size > 2) {
                llCustomizationHolder.addView(secondHolder)
            }
        } else {
            // Hidden without clearing, as in the menu-item path.
            llCustomization.visibility = View.GONE
        }
    }
}
