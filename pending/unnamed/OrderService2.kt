package unnamed

import com.bratarel.order.rest.model.request.CreateOrder
import com.bratarel.order.rest.model.request.FinishOrder
import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.bratarel.order.rest.model.response.PlacedOrders
import com.bratarel.takeaway.model.TakeAwayData
import com.bratarel.takeaway.rest.model.request.PosOrderRequest
import com.bratarel.takeaway.rest.model.request.TakeawayOrderRequest
import org.json.JSONArray

/**
 * Most calls turn a response whose status is not "success" into an error.
 */
interface OrderService2 {
    fun fetchOrders(tableNum: String?, branchId: String?): azk<PlacedOrders>
    /**
     * Same as fetchOrders, but failures are also logged, and the result type is nullable.
     */
    fun fetchOrdersLogged(tableNum: String?, branchId: String?): azk<PlacedOrders>?
    fun generateBill(orderId: String, tableNum: String?, branchId: String?, discount: Int?, billItems: List<String>?): azk<JSONArray>
    fun finishOrder(request: FinishOrder): azk<Boolean>
    /**
     * branchId is an Int here, while the other calls take it as a String.
     */
    fun fetchTakeAwayOrders(branchId: Int): azq<TakeAwayData>
    fun createOrder(request: CreateOrder): azq<CreateOrderResponse>
    fun createPosOrder(request: PosOrderRequest): azq<CreateOrderResponse>
    fun createTakeawayOrder(request: TakeawayOrderRequest): azq<CreateOrderResponse>
    fun deleteOrder(tableId: String, orderId: String, orderItemId: String, cancelReasonId: String): azq<Boolean>
}
