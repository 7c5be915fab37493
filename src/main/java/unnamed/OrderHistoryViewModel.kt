/*
 * Loads one order's history through OrderServiceImpl and exposes its number, item count, total and
 * elapsed time as bindable fields, along with loading, empty-state and cancel-progress flags.
 * fetchOrderHistory stores the loaded order through populateFields and applies the user rights it
 * carries. cancelOrderItem then reads that stored order's table id, so it fails until a fetch
 * returning at least one kot has succeeded. Cancels and complimentary marks go straight to the
 * repository.
 */
package unnamed

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.bratarel.order.model.OrderHistory
import com.bratarel.order.model.UserRight
import com.bratarel.order.rest.model.request.CancelOrderRequest
import com.bratarel.order.rest.model.request.ComplementaryRequest
import com.bratarel.order.rest.model.request.OrderHistoryRequest
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class OrderHistoryViewModel : BaseViewModel() {
    val orderNumber = ObservableField<String>("")
    var itemCount = ObservableField<String>("")
    var orderType: OrderType? = null
    var totalPrice = ObservableField<String>("0.0")
    /**
     * Formats with at most two decimals and a dot separator whatever the device locale, so 12.5
     * shows as "12.5" and 3.0 as "3".
     */
    private val priceFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
    var orderTime = ObservableField<String>("00:00")
    private val orderRepository = OrderServiceImpl()
    private var order: OrderHistory? = null
    val noOrders = ObservableBoolean(false)
    val emptyMessage = ObservableField<String>("")
    val cancelInProgress = ObservableBoolean(false)
    private var userRights: List<UserRight>? = null
    val canDelete = ObservableBoolean(false)


    fun setUserRights(list: List<UserRight>?) {
        userRights = list
        canDelete.set(isRightGranted("action_item_delete"))
    }

    private fun isRightGranted(key: String?): Boolean {
        val rights = userRights ?: return false
        val right = rights.firstOrNull { it.shortCode == key }
        // Elvis binds tighter than ==, so a right counts as granted only when its value is exactly
        // "1"; a missing right or a null value falls back to "0" and reads as denied.
        return right?.value ?: "0" == "1"
    }

    private fun countItems(): Int {
        var count = 0
        // Sums itemCount over every kot in the stored order, treating a null count as 0; with no
        // order or no kots the result is 0.
        order?.kots?.forEach {
            with(it.value) {
                count += itemCount ?: 0
            }
        }
        return count
    }

    fun fetchOrderHistory(model: OrderHistoryRequest) =
            orderRepository.fetchOrderHistory(model)
                    .doOnSubscribe(Consumer<Disposable> { loadingState.set(true) })
                    .doOnError(Consumer<Throwable> {
                        loadingState.set(false)
                        emptyMessage.set("No orders found!")
                        noOrders.set(true)
                    })
                    .doOnSuccess(Consumer<OrderHistory> {
                        loadingState.set(false)
                        setUserRights(it.userRight)
                        // An order with a null or empty kots collection is shown as empty, and
                        // populateFields is skipped, so any previously stored order stays in
                        // place.
                        if ((it.kots?.size ?: 0) > 0) {
                            populateFields(it)
                            noOrders.set(false)
                        } else {
                            noOrders.set(true)
                            emptyMessage.set("No orders found!")
                        }


                    })

    fun cancelOrderItem(orderId: String, orderItemId: String, cancelReasonId: String): Single<Boolean> {
        order?.tableId?.let {
            val tableId = it.toString()
            return orderRepository.deleteOrder(tableId, orderId, orderItemId, cancelReasonId)
        }
        return Single.error(Throwable("table id is null, so aborting!"))
    }

    fun submitComplementary(model: ComplementaryRequest) =
            orderRepository.markComplementary(model)

    fun cancelOrder(orderId: String?, orderItemId: String?, quantity: Int?, reasonId: Int?): Single<Boolean> {
        val req = CancelOrderRequest(orderId, orderItemId, quantity, reasonId)
        return orderRepository.cancelOrder(req)
                .doOnSubscribe(Consumer<Disposable> { cancelInProgress.set(true) })
                .doFinally(Action { cancelInProgress.set(false) })
    }

    private fun populateFields(order: OrderHistory) {
        this.order = order
        orderNumber.set((order.orderNo ?: 0).toString())
        itemCount.set(countItems().toString())
        totalPrice.set(priceFormat.format(order.finalTotal ?: 0.0))
        // createdDate is scaled by 1000 before formatting, and a null date becomes 0.
        orderTime.set(AppUtils.formatElapsedTime(((order.createdDate ?: 0) * 1000L)))
    }


}
