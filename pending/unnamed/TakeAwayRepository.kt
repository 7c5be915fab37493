package unnamed

import com.bratarel.takeaway.model.TakeAwayData

interface TakeAwayRepository {
    /**
     * The implementation sends orderType as the order_type parameter.
     */
    fun getTakeAwayData(orderType: Int): azq<TakeAwayData>
}
