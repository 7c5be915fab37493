/*
 * Passes a placed-orders response through unchanged when result is "success"; any other result
 * becomes an error with the server message or "No Item!".
 */
package unnamed

import com.bratarel.order.rest.model.response.PlacedOrders
import io.reactivex.Observable
import io.reactivex.functions.Function

object FetchItemsMapper : Function<PlacedOrders, Observable<PlacedOrders>> {

    override fun apply(response: PlacedOrders) = response.toPlacedItems()

}

private fun PlacedOrders.toPlacedItems(): Observable<PlacedOrders> {
    return if (result == "success") {
        Observable.just(this)
    } else {
        Observable.error(Throwable( msg ?: "No Item!"))
    }
}
