/*
 * Callbacks through which the order-history adapters report taps on a KOT or on its orders.
 */
package unnamed

import com.bratarel.order.model.Kot
import com.bratarel.order.rest.model.response.Order

interface OrderActionListener {
    fun onKotClicked(position: Int, kot: Kot)
    fun onOrdersClicked(orders: List<Order>, kot: Kot)
    fun onOrdersCancelled(orders: List<Order>, kot: Kot)
}
