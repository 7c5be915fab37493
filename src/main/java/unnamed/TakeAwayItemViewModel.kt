/*
 * Turns one TakeAway into display fields: an order-number label, the customer name, a total
 * prefixed with a currency sign, and an icon chosen by card status.
 */
package unnamed

import com.bratarel.R
import com.bratarel.takeaway.model.TakeAway
import android.databinding.ObservableField

class TakeAwayItemViewModel(
    val takeAway: TakeAway
) : BaseViewModel() {

    val orderNoLabel = ObservableField("Order No.: ${takeAway.orderNo}")

    val customerName = ObservableField(takeAway.customerName)

    val finalTotalText = ObservableField("\u20b9 ${takeAway.finalTotal}")

    /**
     * cardStatus 1 selects the takeaway icon; every other value shows the bill icon.
     */
    val cardIcon = ObservableField(
        if (takeAway.cardStatus == 1) R.drawable.ic_menu_takeaway
        else R.drawable.table_bill
    )
}
