/*
 * Requests listing orders from the API and unwraps the response envelope, passing on the data only
 * when the status says success.
 */
package unnamed

import com.bratarel.takeaway.model.TakeAwayData
import io.reactivex.Single
import io.reactivex.functions.Function

class TakeAwayRepositoryImpl(private val takeawayApiService: TakeawayApiService) : TakeAwayRepository {

    override fun getTakeAwayData(orderType: Int): Single<TakeAwayData> {
        return takeawayApiService.getListingOrders(orderType).flatMap(TakeAwayResponseMapper)
    }

    private object TakeAwayResponseMapper : Function<ApiResponse<TakeAwayData>, Single<TakeAwayData>> {
        override fun apply(t: ApiResponse<TakeAwayData>): Single<TakeAwayData> {
            // Any status other than exactly "success" becomes an error, so subscribers never see
            // data from a failed response.
            return if (t.status == "success") Single.just(t.data) else Single.error(Throwable(""))
        }
    }
}
