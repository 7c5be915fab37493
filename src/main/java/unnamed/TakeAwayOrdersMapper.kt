package unnamed

import com.bratarel.takeaway.model.TakeAwayData
import io.reactivex.functions.Function

object TakeAwayOrdersMapper : Function<ApiResponse<TakeAwayData>, TakeAwayData> {

    override fun apply(response: ApiResponse<TakeAwayData>): TakeAwayData = response.toTakeAwayData()

}

/**
 * Converts takeaway orders response to takeaway data.
 *
 * It throws error if api is not success
 */
private fun ApiResponse<TakeAwayData>.toTakeAwayData(): TakeAwayData {
    // Throws on any status but "success"; data is returned only on success.
    if (status != "success") {
        throw Exception(message ?: "Something went wrong while fetching orders.")
    }

    return data
}
