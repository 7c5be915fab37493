/*
 * Declares the order operations: fetching placed orders for a table and branch, building a bill as
 * a JSON array, finishing orders, loading takeaway orders, and creating regular, POS and takeaway
 * orders. It also covers removing an order item with a cancel reason.
 */
package unnamed

import com.bratarel.order.rest.model.request.CreateOrder
import com.bratarel.order.rest.model.request.FinishOrder
import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.bratarel.order.rest.model.response.PlacedOrders
import com.bratarel.takeaway.model.TakeAwayData
import com.bratarel.takeaway.rest.model.request.PosOrderRequest
import com.bratarel.takeaway.rest.model.request.TakeawayOrderRequest
import io.reactivex.Observable
import io.reactivex.Single
import org.json.JSONArray

interface OrderRepository {
    fun fetchOrders(tableNum: String?, branchId: String?): Observable<PlacedOrders>
    /**
     * Unlike fetchOrders, the return type is nullable.
     */
    fun fetchOrdersLogged(tableNum: String?, branchId: String?): Observable<PlacedOrders>?
    fun generateBill(orderId: String, tableNum: String?, branchId: String?, discount: Int?, billItems: List<String>?): Observable<JSONArray>
    fun finishOrder(request: FinishOrder): Observable<Boolean>
    fun fetchTakeAwayOrders(branchId: Int): Single<TakeAwayData>
    fun createOrder(request: CreateOrder): Single<CreateOrderResponse>
    fun createPosOrder(request: PosOrderRequest): Single<CreateOrderResponse>
    fun createTakeawayOrder(request: TakeawayOrderRequest): Single<CreateOrderResponse>
    /**
     * In OrderServiceImpl, success is emitted as true and failures arrive as errors.
     */
    fun deleteOrder(tableId: String, orderId: String, orderItemId: String, cancelReasonId: String): Single<Boolean>
}
