/*
 * Holds one placed order line's display values as observables for binding, filled once from the
 * Order at construction. confirmRemove asks for confirmation through DialogHelper. On YES it sets
 * removing and passes the item's position to observers through setChanged and notifyObservers.
 */
package unnamed

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.bratarel.R
import com.bratarel.order.rest.model.response.Order

class PlacedOrderItemViewModel(private var order:Order,var position:Int?, var flagged: Boolean,private val dialogManager: DialogHelper): BaseViewModel(){
    val title = ObservableField<String>()
    val quantity = ObservableField<String>()
    val price = ObservableField<String>()
    /**
     * Starts as the veg drawable and is not changed in this class.
     */
    val icon  = ObservableField<Int>(R.drawable.veg)
    val selected = ObservableBoolean(false)
    val removing = ObservableBoolean(false)

    init {
        quantity.set(order.itemQuantity )
        price.set("${order.finalPrice}/-")
        // Reads the quantity set above; e.g. "Tea (2)". Price 120 shows "120/-".
        title.set("${order.itemName} (${quantity.get()})")
    }

    fun confirmRemove() {
        dialogManager.showDialog(null, "Are you sure want to remove this item?", "YES", "CANCEL", object :
                DialogHelper.DialogCallback {
            // Observers get the position only after YES; CANCEL leaves the item unchanged.
            override fun onPositive() {
                removing.set(true)
                setChanged()
                // position may be null, and observers receive it as is.
                notifyObservers(position)
            }

            override fun onNegative() {

            }

        })
    }

}
