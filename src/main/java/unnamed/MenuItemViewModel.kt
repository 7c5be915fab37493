/*
 * Exposes one menu item's title, quantity, price, veg icon and status colour as observable fields
 * for data binding. The quantity field drives the rest. Its change callback writes the quantity
 * and added flag back into the MenuItem, recolours the row and, in the bucket, rebuilds the title.
 * For changes started by increaseQuantity or decreaseQuantity, it also notifies MenuCart. Setting
 * isParcelSelected re-pushes the item's stored quantity into that field, and init sets it only
 * after both callbacks are registered, so the first binding runs the whole chain without notifying
 * the cart.
 */
package unnamed

import android.databinding.Observable
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.util.Log

import com.bratarel.R
import com.bratarel.menu.model.MenuItem

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MenuItemViewModel(private val menuItem: MenuItem, val isBucket: Boolean, val position: Int?,
                        private val listener: MenuCart?, private val dialogManager: DialogHelper)
    : BaseViewModel() {

    val title = ObservableField<String>()
    val quantity = ObservableField<String>()
    /**
     * True only from an increase or decrease call until the next quantity callback, which marks
     * the change as coming from the user.
     */
    private var isUpdating = false
    val isAdded = ObservableBoolean(false)
    val statusColor = ObservableField(R.color.floor_tab_down_arrow)
    val priceText = ObservableField<String>();
    val iconRes:ObservableField<Int> = ObservableField(R.drawable.veg)
    val isVeg = ObservableBoolean(false)
    val isParcelSelected: ObservableField<Boolean> = ObservableField<Boolean>();

    init {
        val titleStr: String?
        val priceStr: String
        // A display_title of 1 prefers the localized title when one is set
        titleStr = if(menuItem.display_title == 1)
            // Any display_title other than 1 uses short_title, and an empty or null titleLocale
            // falls back to title.
            if((menuItem.titleLocale?.length ?: 0) > 0) menuItem.titleLocale else menuItem.title
        else
            menuItem.short_title
        title.set(titleStr)

		quantity.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
			override fun onPropertyChanged(observable: Observable?, i: Int) {
				val qtyStr = quantity.get()
                // A null or non-numeric quantity text counts as 0.
                val quantity:Int = qtyStr?.toIntOrNull() ?: 0
                menuItem.item_quantity = quantity
                // A selected parcel marks the item as added even at quantity 0, so "0" with a
                // parcel still shows the green status.
                isAdded.set(if(isParcelSelected.get() ?: false) true else (this@MenuItemViewModel.quantity.get()?.toIntOrNull() ?: 0) > 0)
				menuItem.item_added = if(isAdded.get()) 1 else 0
				// The flag is cleared before notifying, so each user action reaches the listener
				// once. Programmatic sets leave the cart untouched.
				if(isUpdating) {
					isUpdating = false
					if(isBucket)
						listener?.replaceItem(position, menuItem)
					else if(isAdded.get())
						listener?.addToTable(1, menuItem)
					else
						listener?.removeFromTable(1, menuItem)
				}
				if(isBucket) {
                    // For example, titleStr "Tea" with quantity "2" becomes "Tea (2)", while a
                    // parcel item shows its parcel value and unit instead.
                    if(menuItem.custom_is_parcel) {
                        title.set(titleStr + " (" + menuItem.custom_parcel_value + " " + menuItem.parcelUnit + ")")
                    }
                    else {
                        title.set(titleStr + " (" + this@MenuItemViewModel.quantity.get() + ")")
                    }
				}

				if(isAdded.get())
					statusColor.set(R.color.menu_item_green)
				else
					statusColor.set(R.color.floor_tab_down_arrow)
			}
		})

        isParcelSelected.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(p0: Observable?, p1: Int) {
                // ObservableField.set notifies only when the value changes, so this re-runs the
                // quantity callback only if the stored quantity differs from the shown text.
                quantity.set(menuItem.item_quantity.toString())
            }

        })

        Log.e("TAG","MENU ITEM CALLED!! -> " + titleStr + " isBucket -> "+ isBucket)

        // isParcelSelected starts null, so this set fires its callback. That fills quantity from
        // the item, and because quantity also starts null, the quantity callback then sets
        // isAdded, the colour and the bucket title.
        isParcelSelected.set(menuItem.custom_is_parcel)

        val symbol: DecimalFormatSymbols = DecimalFormatSymbols(Locale.US)
        // Locale.US with "##.##" prints at most two decimals with a dot and no grouping, so 12.5
        // gives "12.5/-" and 40.0 gives "40/-".
        val df: DecimalFormat = DecimalFormat("##.##",symbol)
            // Precedence is parcel price for bucket rows, then unit price, then the plain price
            // for category 0, then a price picked by item size.
            priceStr = if(isBucket && menuItem.parcelPrice > 0)
                df.format(menuItem.parcelPrice).toString() + "/-"
            else if(menuItem.itemUnitPrice > 0)
                df.format(menuItem.itemUnitPrice).toString() + "/-"
            else if(menuItem.category.toString().trim() == 0.toString())
                df.format(menuItem.price).toString() + "/-"
            else {
                when (menuItem.item_size) {
                    // Sizes 0 and 1 both use the small price, and an unknown size leaves the price
                    // text empty.
                    0, 1 -> df.format(menuItem.small_price).toString() + "/-"
                    2 -> df.format(menuItem.medium_price).toString() + "/-"
                    3 -> df.format(menuItem.large_price).toString() + "/-"
                    else -> {
                        ""
                    }
                }

            }
        val vegFlag = menuItem.veg

        if(vegFlag != null) {
            // Any non-null veg value other than 1 shows the nonveg icon, yet isVeg is true for
            // both 1 and 2.
            iconRes.set(if(vegFlag == 1) R.drawable.veg else R.drawable.nonveg)
            isVeg.set(if(vegFlag == 1 || vegFlag == 2) true else false)
        }
        priceText.set(priceStr)
    }

    fun increaseQuantity() {
        isUpdating = true
        // A blank quantity is treated as 0, so the first increase gives "1".
        quantity.set(((quantity.get()?.toIntOrNull() ?: 0) + 1).toString())
    }

    fun decreaseQuantity() {
        isUpdating = true
        val qtyVal = (quantity.get()?.toIntOrNull() ?: 0) - 1
        // A bucket row cannot be decreased to 0 here; taking it out goes through confirmRemove.
        if(isBucket && qtyVal == 0) {
            return
        } else if (qtyVal >= 0) {
            quantity.set(qtyVal.toString());
        }
    }

    fun confirmRemove() {
        // The item is removed only on the positive button, and cancelling does nothing.
        dialogManager.showDialog(null, "Are you sure want to remove this item?", "YES", "CANCEL", object : DialogHelper.DialogCallback{
            override fun onPositive() {
                listener?.removeItem(position, menuItem)
            }

            override fun onNegative() {

            }
        })
    }
}
