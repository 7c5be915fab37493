package unnamed

import com.bratarel.order.rest.model.response.PlacedOrders

object FetchOrdersMapper : bap<PlacedOrders, azk<PlacedOrders>> {

    override fun apply(response:  PlacedOrders): azk<PlacedOrders> = response.toPlacedOrders()

}

/**
 * Passes the placed orders on if the response is successful.
 *
 * Otherwise it will return an error with proper error messages.
 */
private fun PlacedOrders.toPlacedOrders(): azk<PlacedOrders> {
    // Only result "success" passes the orders on; otherwise an error with msg or "No Item!".
    return if (result == "success") {
        azk.b(this)
    } else {
        azk.b(Throwable( msg ?: "No Item!"))
    }
}
