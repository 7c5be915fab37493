/*
 * Source of takeaway listing data for a numeric order type, returned as a single result.
 */
package unnamed

import com.bratarel.takeaway.model.TakeAwayData
import io.reactivex.Single

interface TakeAwayRepository {
    fun getTakeAwayData(orderType: Int): Single<TakeAwayData>
}
