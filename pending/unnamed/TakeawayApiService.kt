package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.bratarel.takeaway.model.TakeAwayData

interface TakeawayApiService {

    /**
     * createTakeaway and createPos take the same map body and response type; only the path
     * differs.
     */
    @bma
    @bmk(a = "get_listing_orders")
    fun getListingOrders(@bly(a = "order_type")orderType:Int): azq<ApiResponse<TakeAwayData>>

    @bma
    @bmk(a = "create_takeaway")
    fun createTakeaway(@blz(a = true) createOrder: Map<String, String>): azq<CreateOrderResponse>

    @bma
    @bmk(a = "create_pos")
    fun createPos(@blz(a = true) createOrder: Map<String, String>): azq<CreateOrderResponse>
}
