/*
 * Implements OrderRepository by calling API services obtained from PreferenceStore and passing raw
 * responses through mapper objects. Mappers used with flatMap turn a non-success status into an Rx
 * error, while map-based mappers throw, which Rx also delivers as an error. Request objects are
 * sent as their field maps. The three create calls return service responses with no mapper
 * applied.
 */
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

class OrderServiceImpl : OrderRepository {

    override fun fetchOrders(tableNum: String?, branchId: String?): Observable<PlacedOrders> = PreferenceStore.getOrderApiService().finishOrderData(tableNum, branchId).flatMap(FetchOrdersMapper)

    /**
     * Only this fetch logs failures through ErrorLogger; doOnError logs and still passes the error
     * downstream.
     */
    override fun fetchOrdersLogged(tableNum: String?, branchId: String?): Observable<PlacedOrders>? = PreferenceStore.getOrderApiService().getFinalOrder(tableNum, branchId).flatMap(FetchItemsMapper)?.doOnError(ErrorLogger)

    /**
     * TakeAwayOrdersMapper throws on failure; inside map, Rx turns that into an error signal.
     */
    override fun fetchTakeAwayOrders(branchId: Int): Single<TakeAwayData> = PreferenceStore.getOrderApiService().getSelfOrders(branchId).map(TakeAwayOrdersMapper)

    override fun generateBill(orderId: String, tableNum: String?, branchId: String?, discount: Int?, billItems: List<String>?): Observable<JSONArray> {
        var itemsStr: String? = null

        // Bill items are sent as a JSON array string; a null list or a serialization failure sends
        // null instead.
        try {
            if (billItems != null) {
                itemsStr = Gson().toJson(billItems)
            }
        } catch (ignored: Exception) {
            // Do nothing here
        }

        return PreferenceStore.getOrderApiService().printFinalBill(orderId, tableNum, branchId, discount, itemsStr).flatMap(BillMapper);
    }

    override fun finishOrder(request: FinishOrder) = PreferenceStore.getOrderApiService().finishFinalOrder(request.getFieldMap()).flatMap(FinishOrderMapper);

    /**
     * fetchOrderHistory, markComplementary and cancelOrder are not on OrderRepository, so callers
     * need this concrete class.
     */
    fun fetchOrderHistory(request: OrderHistoryRequest) = PreferenceStore.getOrderApiService().checkOrderAvailable(request.getFieldMap()).flatMap(OrderHistoryMapper);

    fun markComplementary(request: ComplementaryRequest) = PreferenceStore.getOrderApiService().markComplementary(request.getFieldMap()).flatMap(ComplementaryMapper);

    /**
     * DeleteOrderMapper returns a Boolean directly, so map is used rather than flatMap.
     */
    fun cancelOrder(request: CancelOrderRequest) = PreferenceStore.getOrderApiService().cancelOrder(request.getFieldMap()).map(DeleteOrderMapper)

    override fun createOrder(request: CreateOrder) = PreferenceStore.getOrderApiService().createOrder(request.getFieldMap())

    override fun createTakeawayOrder(request: TakeawayOrderRequest) = PreferenceStore.takeawayApi().createTakeaway(request.getFieldMap())

    override fun createPosOrder(request: PosOrderRequest) = PreferenceStore.takeawayApi().createPos(request.getFieldMap())

    override fun deleteOrder(tableId: String, orderId: String, orderItemId: String, cancelReasonId: String) = PreferenceStore.getOrderApiService().removeItemOrder(tableId, orderId, orderItemId, cancelReasonId).flatMap(DeleteItemMapper);

}
