package unnamed

import com.bratarel.order.rest.model.request.CancelOrderRequest
import com.bratarel.order.rest.model.request.ComplementaryRequest
import com.bratarel.order.rest.model.request.CreateOrder
import com.bratarel.order.rest.model.request.FinishOrder
import com.bratarel.order.rest.model.request.OrderHistoryRequest
import com.bratarel.order.rest.model.response.PlacedOrders
import com.bratarel.takeaway.model.TakeAwayData
import com.bratarel.takeaway.rest.model.request.PosOrderRequest
import com.bratarel.takeaway.rest.model.request.TakeawayOrderRequest
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.Single
import org.json.JSONArray

/**
 * Requests are sent as their field maps. Most responses go through a mapper that checks the
 * status.
 */
class OrderServiceImpl : OrderService2 {

    override fun fetchOrders(tableNum: String?, branchId: String?): Observable<PlacedOrders> = RestClient.getOrderApiService().fetchOrders(tableNum, branchId).flatMap(FetchOrdersMapper)

    /**
     * The success check runs first, so a non-success result is also logged.
     */
    override fun fetchOrdersLogged(tableNum: String?, branchId: String?): Observable<PlacedOrders>? = RestClient.getOrderApiService().fetchOrdersLogged(tableNum, branchId).flatMap(FetchItemsMapper)?.doOnError(ErrorLogger)

    override fun fetchTakeAwayOrders(branchId: Int): Single<TakeAwayData> = RestClient.getOrderApiService().fetchTakeAwayOrders(branchId).map(TakeAwayOrdersMapper)

    /**
     * billItems is turned into one string; if it is null or the conversion throws, itemsStr stays
     * null and the bill is still requested.
     */
    override fun generateBill(orderId: String, tableNum: String?, branchId: String?, discount: Int?, billItems: List<String>?): Observable<JSONArray> {
        var itemsStr: String? = null

        try {
            if (billItems != null) {
                itemsStr = Gson().toJson(billItems)
            }
        } catch (ignored: Exception) {
            // Do nothing here
        }

        return RestClient.getOrderApiService().generateBill(orderId, tableNum, branchId, discount, itemsStr).flatMap(BillMapper);
    }

    override fun finishOrder(request: FinishOrder) = RestClient.getOrderApiService().finishOrder(request.fieldMap).flatMap(FinishOrderMapper);

    fun fetchOrderHistory(request: OrderHistoryRequest) = RestClient.getOrderApiService().fetchOrderHistory(request.fieldMap).flatMap(OrderHistoryMapper);

    fun markComplementary(request: ComplementaryRequest) = RestClient.getOrderApiService().markComplementary(request.fieldMap).flatMap(ComplementaryMapper);

    /**
     * DeleteOrderMapper throws on failure instead of returning an error value.
     */
    fun cancelOrder(request: CancelOrderRequest) = RestClient.getOrderApiService().cancelOrder(request.fieldMap).map(DeleteOrderMapper)

    /**
     * createOrder and the takeaway calls return the raw response, with no status check here.
     */
    override fun createOrder(request: CreateOrder) = RestClient.getOrderApiService().createOrder(request.fieldMap)

    override fun createTakeawayOrder(request: TakeawayOrderRequest) = RestClient.takeawayApi().createOrder(request.fieldMap)

    override fun createPosOrder(request: PosOrderRequest) = RestClient.takeawayApi().createPosOrder(request.fieldMap)

    override fun deleteOrder(tableId: String, orderId: String, orderItemId: String, cancelReasonId: String) = RestClient.getOrderApiService().deleteOrder(tableId, orderId, orderItemId, cancelReasonId).flatMap(DeleteItemMapper);

}
