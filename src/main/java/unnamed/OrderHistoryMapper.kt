/*
 * On success, sets count from the orderCount of the kot with the greatest key, drops items whose
 * status parses to 3, and keeps only kots that still have items. Any other status becomes an error
 * with the server message or a fallback.
 */
package unnamed

import com.bratarel.order.model.Kot
import com.bratarel.order.model.OrderHistory
import io.reactivex.Single
import io.reactivex.functions.Function

object OrderHistoryMapper : Function<ApiResponse<OrderHistory>, Single<OrderHistory>> {

    override fun apply(response: ApiResponse<OrderHistory>): Single<OrderHistory> = response.toOrderHistory()

}

/**
 * Converts order history response to order history
 *
 * It drops orders with status 3 and kots that are left without orders.
 */
private fun ApiResponse<OrderHistory>.toOrderHistory(): Single<OrderHistory> {
    if (status == "success") {
        val history = data
        // Keys are strings, so sorting is lexicographic; "10" sorts before "9", and lastOrNull
        // picks the greatest string.
        val kotList = history.kots?.toSortedMap()?.values?.toList()
        val currentKot = kotList?.lastOrNull()
        history.count = currentKot?.orderCount ?: 0

        val completeList : HashMap<String,Kot> = hashMapOf()
         ( history.kots?.toSortedMap())?.forEach {
             var latestList = it.value
             // A null or non-numeric status counts as 0, so such items are kept.
             var latestItems = latestList.items?.filter { (it.status?.toIntOrNull()?:0) != 3}
             latestList.items = latestItems
             if ((latestItems?.size ?: 0) > 0){
                 completeList.put(it.key,latestList)
             }
             // The loop walks a sorted copy, so replacing kots here does not disturb it; with no
             // kots the original map is left in place.
             history.kots = completeList
         }

        return Single.just(history)
    }
    return Single.error(Throwable(message ?: "Something went wrong while loading order history."))
}
