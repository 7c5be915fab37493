/*
 * Turns a complementary-marking response into a Single that emits true when status is "success",
 * or an error with the server message or a fixed fallback.
 */
package unnamed

import com.bratarel.order.model.OrderHistory
import io.reactivex.Single
import io.reactivex.functions.Function

object ComplementaryMapper : Function<ApiResponse<OrderHistory>, Single<Boolean>> {

    override fun apply(response: ApiResponse<OrderHistory>): Single<Boolean> = response.toComplementaryResult()

}

private fun ApiResponse<OrderHistory>.toComplementaryResult(): Single<Boolean> {
    return if (status == "success") {
        Single.just(true)
    } else {
        Single.error(Throwable(message ?: "Something went wrong while marking as complementary."))
    }
}
