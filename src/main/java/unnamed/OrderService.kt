/*
 * Wraps an OrderRepository and shapes its reactive calls for the order screens. Order-creating
 * calls first run the repository result through a result mapper inside flatMap and then through a
 * network-error mapper in onErrorResumeNext. A rejected result and a network failure therefore
 * both arrive as stream errors, the latter as WifiSsidException. getPlacedOrders unpacks the item
 * list and, as a side effect, updates the shared isLoading flag. buildPosOrderRequest only
 * assembles data, turning menu items into the PosOrderRequest that createPosOrder sends.
 */
package unnamed

import android.os.Build
import android.util.Log
import com.bratarel.menu.model.MenuItem
import com.bratarel.order.rest.model.request.CreateOrder
import com.bratarel.order.rest.model.request.FinishOrder
import com.bratarel.order.rest.model.request.OrderItem
import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.bratarel.order.rest.model.response.Order
import com.bratarel.order.rest.model.response.PlacedOrders
import com.bratarel.takeaway.model.TakeAwayData
import com.bratarel.takeaway.rest.model.request.PosOrderRequest
import com.bratarel.takeaway.rest.model.request.TakeawayOrderRequest
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import org.json.JSONArray

class OrderService(private val orderRepository: OrderRepository) {

    /**
     * Written only by a successful getPlacedOrders response: true when itemDelete is exactly "1",
     * otherwise false. Error responses leave the earlier value in place.
     */
    var isLoading: Boolean = false

    /**
     * If the repository returns null, the safe calls skip the chain and null reaches the caller.
     * Because flatMap comes before onErrorResumeNext, errors from CreateOrderSuccessMapper also
     * pass through the WiFi mapper, which re-emits them unchanged since they are not
     * ConnectException.
     */
    fun createOrder(createOrder: CreateOrder): Single<CreateOrderResponse>? {
        return orderRepository.createOrder(createOrder)
            ?.flatMap(CreateOrderSuccessMapper)
            ?.onErrorResumeNext(CreateOrderWifiErrorMapper)
    }

    /**
     * Same shape as createOrder, but the result mapper also requires a positive orderId, and
     * timeouts and unreachable hosts also become WifiSsidException.
     */
    fun createTakeawayOrder(takeawayOrderRequest: TakeawayOrderRequest): Single<CreateOrderResponse> {
        return orderRepository.createTakeawayOrder(takeawayOrderRequest)
            .flatMap(TakeawayOrderResultMapper)
            .onErrorResumeNext(TakeawayOrderNetworkErrorMapper)
    }

    /**
     * Mirrors createTakeawayOrder using the POS mappers; it takes the request that
     * buildPosOrderRequest produces.
     */
    fun createPosOrder(posOrderRequest: PosOrderRequest): Single<CreateOrderResponse> {
        return orderRepository.createPosOrder(posOrderRequest)
            .flatMap(PosOrderResultMapper)
            .onErrorResumeNext(PosOrderNetworkErrorMapper)
    }

    /**
     * For each PlacedOrders response it emits the final order's items. A result other than
     * "success" becomes an error with the server message, or "No Items!" when there is none.
     */
    fun getPlacedOrders(uniqueOrderId: String?, deviceId: String?): Observable<List<Order>> {
        return orderRepository
            .fetchOrders(uniqueOrderId, deviceId)
            .flatMap(Function<PlacedOrders, Observable<List<Order>>> { response ->
                Log.e("TAG", "getPlacedOrders ---- $response")
                if (response.result == "success") {
                    val itemDelete = response.finalOrder?.orderData?.itemDelete.orEmpty()
                    // Example: itemDelete "1" gives true; "0", or a missing value turned into ""
                    // by orEmpty, gives false.
                    isLoading = itemDelete == "1"
                    Log.e("TAG", "success : ${response.msg}")
                    // A missing finalOrder passes on an empty list.
                    Observable.just(response.finalOrder?.items.orEmpty())
                } else {
                    Observable.error(Throwable(response.msg ?: "No Items!"))
                }
            })
    }

    /**
     * Returns the repository stream directly, with no success check or error mapping.
     */
    fun finishOrder(finishOrder: FinishOrder): Observable<Boolean> {
        return orderRepository.finishOrder(finishOrder);
    }

    fun getOrderItemsJson(
        orderId: String,
        key: String?,
        uniqueOrderId: String?,
        splitCount: Int?,
        itemIds: List<String>?
    ): Observable<JSONArray> {
        // Only network-type failures are rewritten, by OrderItemsErrorMapper; nullable arguments
        // are passed on as given.
        return orderRepository
            .generateBill(orderId, key, uniqueOrderId, splitCount, itemIds)
            .onErrorResumeNext(OrderItemsErrorMapper)
    }

    fun cancelOrderItem(
        tableId: String,
        orderId: String,
        orderItemId: String,
        cancelReasonId: String
    ): Single<Boolean> {
        // Passed straight through, so a failed deletion surfaces however the repository reports
        // it, with no WiFi mapping.
        return orderRepository.deleteOrder(tableId, orderId, orderItemId, cancelReasonId)
    }

    /**
     * Unlike getPlacedOrders, this returns the raw PlacedOrders with no result check and no
     * isLoading update, and it may be null.
     */
    fun fetchPlacedOrders(tableId: String?, key: String?): Observable<PlacedOrders>? {
        return orderRepository.fetchOrdersLogged(tableId, key)
    }

    /**
     * Builds one OrderItem per menu item, in input order; an empty list gives a request with no
     * items. The !! calls throw NullPointerException if any item lacks item_quantity, id or
     * takeAway.
     */
    fun buildPosOrderRequest(
        items: List<MenuItem>,
        uniqueOrderId: String,
        deviceId: String,
        staffId: String?,
        cancelReasonId: String?,
        page: Int,
        pageSize: Int
    ): PosOrderRequest {

        val orderItems = ArrayList<OrderItem>()

        for (item in items) {
            var quantity = item.item_quantity!!
            var parcelValue: String? = null
            var parcelUnit: String? = null
            var parcelPrice: Double? = null

            // Example: custom_parcel_value "250" gives quantity 250 and parcelQuantity "250". A
            // value of "0.5" gives quantity -1, because toIntOrNull rejects decimals, while
            // parcelQuantity keeps "0.5".
            if (item.custom_is_parcel) {
                // An unparsable parcel value is sent as -1
                quantity = item.custom_parcel_value.toIntOrNull() ?: -1
                parcelValue = item.custom_parcel_value
                parcelUnit = item.item_parcel_unit
                parcelPrice = item.item_parcel_price
            }

            // isCustomParcel is 1 or null, never 0, and parcelId is sent only for parcel items, so
            // non-parcel items leave every parcel field null.
            orderItems.add(
                OrderItem(
                    itemId = item.id!!,
                    itemSize = item.item_size,
                    itemQuantity = quantity,
                    itemToppings = item.topping_ids,
                    comments = item.comments,
                    isTakeAway = item.takeAway!!,
                    isCustomParcel = if (item.custom_is_parcel) 1 else null,
                    parcelQuantity = parcelValue,
                    itemUnit = parcelUnit,
                    parcelPrice = parcelPrice,
                    isComplementary = item.isComplementary,
                    isUrgent = item.isUrgent,
                    isOnHold = item.isOnHold,
                    complementaryReasonId = item.complementaryReasonId,
                    parcelId = if (item.custom_is_parcel) item.parcelId else null
                )
            )
        }

        // Arguments are positional and must follow the constructor's parameter order; Build.MODEL
        // supplies the device model name.
        return PosOrderRequest(
            uniqueOrderId,
            orderItems,
            staffId,
            cancelReasonId,
            deviceId,
            Build.MODEL,
            page,
            pageSize
        )
    }

    /**
     * orderType is passed through unchanged, and the result is not mapped.
     */
    fun getTakeAwayData(orderType: Int): Single<TakeAwayData> {
        return orderRepository.fetchTakeAwayOrders(orderType)
    }
}
