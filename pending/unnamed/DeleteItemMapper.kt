package unnamed

import android.util.Log
import com.bratarel.order.rest.model.response.PlacedOrders

object DeleteItemMapper : bap<PlacedOrders, azq<Boolean>> {

    override fun apply(response: PlacedOrders):  azq<Boolean> = response.toDeleteItemResult()

}

/**
 * Converts cancel order item response to boolean value.
 *
 * If response contains success data, it will return true.
 * Otherwise it will return an error with proper error messages.
 */
 private fun PlacedOrders.toDeleteItemResult(): azq<Boolean> {
    // PlacedOrders keeps its status in result and its text in msg. Only "success" yields true;
    // otherwise an error with msg or a default.
    val status = this.result
    return if (status == "success") {
        Log.e("TAG", "success : $msg")
        azq.a(true)
    } else {
        azq.a(Throwable(msg ?: "Error occurred while deleting item!"))
    }
}
