/*
 * Retrofit interface posting form-encoded fields to calculate_discount; encoded = true sends the
 * values without further URL encoding.
 */
package unnamed

import com.bratarel.order.rest.model.response.PlacedOrders
import io.reactivex.Single
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DiscountApiService {

    @FormUrlEncoded
    @POST("calculate_discount")
    fun calculateDiscount(@FieldMap (encoded = true) fields: Map<String, String>): Single<PlacedOrders>
}
