package unnamed

import com.bratarel.order.rest.model.response.GenerateBillResponse
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.json.JSONArray

object BillMapper : Function<GenerateBillResponse, Observable<JSONArray>> {

    override fun apply(response: GenerateBillResponse): Observable<JSONArray> = response.toBillResult()

}

/**
 * Converts generate bill response to a JSON array of the bill data.
 *
 * Otherwise it will return an error with proper error messages.
 */
private fun GenerateBillResponse.toBillResult(): Observable<JSONArray> {
    return if (result == "success") {
        // billData is turned into a string by Gson().toJson and parsed again as a JSONArray. A value
        // that is not a JSON array throws here.
        Observable.just(JSONArray(Gson().toJson(billData)))
    } else {
        Observable.error(Throwable(msg ?: "Something went wrong while trying to generate bill. Please try again"))
    }
}
