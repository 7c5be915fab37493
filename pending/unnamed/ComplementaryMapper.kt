package unnamed

import com.bratarel.order.model.OrderHistory

object ComplementaryMapper : bap<ApiResponse<OrderHistory>, azq<Boolean>> {

    override fun apply(response: ApiResponse<OrderHistory>): azq<Boolean> = response.toComplementaryResult()

}

/**
 * The history data is ignored; only a "success" status gives true, otherwise an error value.
 */
private fun ApiResponse<OrderHistory>.toComplementaryResult(): azq<Boolean> {
    return if (status == "success") {
        azq.a(true)
    } else {
        azq.a(Throwable(message ?: "Something went wrong while marking as complementary."))
    }
}
