package unnamed

import com.bratarel.takeaway.model.TakeAwayData

class TakeAwayRepositoryImpl(private val takeawayApiService: TakeawayApiService) : TakeAwayRepository {

    override fun getTakeAwayData(orderType: Int): azq<TakeAwayData> {
        return takeawayApiService.getListingOrders(orderType).a(TakeAwayResponseMapper)
    }

    private object TakeAwayResponseMapper : bap<ApiResponse<TakeAwayData>, azq<TakeAwayData>> {
        override fun apply(t: ApiResponse<TakeAwayData>): azq<TakeAwayData> {
            // Any status other than exactly "success", including null, becomes an error, and the
            // response data is dropped.
            return if (t.status == "success") azq.a(t.data) else azq.a(Throwable(""))
        }
    }
}
