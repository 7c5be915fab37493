package unnamed

import com.bratarel.order.rest.model.response.GenerateBillResponse
import org.json.JSONArray

object BillMapper : bap<GenerateBillResponse, azk<JSONArray>> {

    override fun apply(response: GenerateBillResponse): azk<JSONArray> = response.toBillResult()

}

/**
 * Converts generate bill response to a JSON array of the bill data.
 *
 * Otherwise it will return an error with proper error messages.
 */
private fun GenerateBillResponse.toBillResult(): azk<JSONArray> {
    return if (result == "success") {
        // billData is turned into a string by acm().a and parsed again as a JSONArray. A value
        // that is not a JSON array throws here.
        azk.b(JSONArray(acm().a(billData)))
    } else {
        azk.b(Throwable(msg ?: "Something went wrong while trying to generate bill. Please try again"))
    }
}
