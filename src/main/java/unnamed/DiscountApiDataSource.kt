/*
 * Wraps the discount API call, turning any reply whose result is not exactly "success" into an
 * error on the returned Single.
 */
package unnamed

import com.bratarel.order.rest.model.response.PlacedOrders
import io.reactivex.Single

class DiscountApiDataSource(
        private val discountApiService: DiscountApiService
) {

    fun calculateDiscount(calculateDiscountRequest: CalculateDiscountRequest): Single<PlacedOrders>
            = discountApiService.calculateDiscount(calculateDiscountRequest.toMap())
            .map { response ->
                if (response.result == "success") {
                    return@map response
                }
                // A null msg falls back to a fixed text, so subscribers always get a message.
                throw Throwable(response.msg ?: "Something went wrong while calculating discount.")
            }
}
