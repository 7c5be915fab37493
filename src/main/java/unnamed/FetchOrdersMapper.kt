package unnamed

import com.bratarel.order.rest.model.response.PlacedOrders
import io.reactivex.Observable
import io.reactivex.functions.Function

object FetchOrdersMapper : Function<PlacedOrders, Observable<PlacedOrders>> {

    override fun apply(response:  PlacedOrders): Observable<PlacedOrders> = response.toPlacedOrders()

}

/**
 * Passes the placed orders on if the response is successful.
 *
 * Otherwise it will return an error with proper error messages.
 */
private fun PlacedOrders.toPlacedOrders(): Observable<PlacedOrders> {
    // Only result "success" passes the orders on; otherwise an error with msg or "No Item!".
    return if (result == "success") {
        Observable.just(this)
    } else {
        Observable.error(Throwable( msg ?: "No Item!"))
    }
}
