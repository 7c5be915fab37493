package unnamed

import android.util.Log
import com.bratarel.order.rest.model.response.PlacedOrders
import io.reactivex.Single
import io.reactivex.functions.Function

object DeleteItemMapper : Function<PlacedOrders, Single<Boolean>> {

    override fun apply(response: PlacedOrders):  Single<Boolean> = response.toDeleteItemResult()

}

/**
 * Converts cancel order item response to boolean value.
 *
 * If response contains success data, it will return true.
 * Otherwise it will return an error with proper error messages.
 */
 private fun PlacedOrders.toDeleteItemResult(): Single<Boolean> {
    // PlacedOrders keeps its status in result and its text in msg. Only "success" yields true;
    // otherwise an error with msg or a default.
    val status = this.result
    return if (status == "success") {
        Log.e("TAG", "success : $msg")
        Single.just(true)
    } else {
        Single.error(Throwable(msg ?: "Error occurred while deleting item!"))
    }
}
