/*
 * Contract for discount data: lookup lists of types and reasons plus a server-side discount
 * calculation, each returned as a Single.
 */
package unnamed

import com.bratarel.order.rest.model.response.PlacedOrders
import io.reactivex.Single

interface DiscountRepository {
    fun getDiscountTypes(): Single<List<PlacedOrders.DiscountType>>
    fun getDiscountReasons(): Single<List<PlacedOrders.DiscountReason>>
    fun calculateDiscount(calculateDiscountRequest: CalculateDiscountRequest): Single<PlacedOrders>
}
