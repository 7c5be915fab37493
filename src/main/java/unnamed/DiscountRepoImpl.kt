/*
 * Implements DiscountRepository by delegation. Types and reasons come from the local data source,
 * and discount calculation goes to the API data source, with no caching or merging between them.
 */
package unnamed

import com.bratarel.order.rest.model.response.PlacedOrders
import io.reactivex.Single

class DiscountRepoImpl(
        private val discountRepoLocalImpl: DiscountLocalDataSource,
        private val discountApiDataSource: DiscountApiDataSource
) : DiscountRepository {

    override fun getDiscountTypes(): Single<List<PlacedOrders.DiscountType>> = discountRepoLocalImpl.getDiscountTypes()

    override fun getDiscountReasons(): Single<List<PlacedOrders.DiscountReason>> = discountRepoLocalImpl.getDiscountReasons()

    override fun calculateDiscount(calculateDiscountRequest: CalculateDiscountRequest): Single<PlacedOrders> =
            discountApiDataSource.calculateDiscount(calculateDiscountRequest)
}
