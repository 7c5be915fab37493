package unnamed

import com.bratarel.order.rest.model.response.PlacedOrders

object FetchItemsMapper : bap<PlacedOrders, azk<PlacedOrders>> {

    override fun apply(response: PlacedOrders) = response.toPlacedItems()

}

/**
 * Same check as FetchOrdersMapper; used by fetchOrdersLogged.
 */
private fun PlacedOrders.toPlacedItems(): azk<PlacedOrders> {
    return if (result == "success") {
        azk.b(this)
    } else {
        azk.b(Throwable( msg ?: "No Item!"))
    }
}
