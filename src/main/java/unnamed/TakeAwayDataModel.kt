/*
 * Thin pass-through giving view models the repository's takeaway data for a numeric order type.
 */
package unnamed

import com.bratarel.takeaway.model.TakeAwayData
import io.reactivex.Single

class TakeAwayDataModel(private val takeAwayRepository: TakeAwayRepository) {

    fun getTakeAwayData(orderType: Int): Single<TakeAwayData> {
        return takeAwayRepository.getTakeAwayData(orderType)
    }
}
