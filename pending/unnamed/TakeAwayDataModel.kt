package unnamed

import com.bratarel.takeaway.model.TakeAwayData

/**
 * Passes calls straight through to the repository, with no caching or state.
 */
class TakeAwayDataModel(private val takeAwayRepository: TakeAwayRepository) {

    fun getTakeAwayData(orderType: Int): azq<TakeAwayData> {
        return takeAwayRepository.getTakeAwayData(orderType)
    }
}
