/*
 * Retrofit declarations for the takeaway listing and order creation endpoints, each sent as a
 * form-encoded POST and answered once as a Single.
 */
package unnamed

import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.bratarel.takeaway.model.TakeAwayData
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TakeawayApiService {

    @FormUrlEncoded
    @POST(value = "get_listing_orders")
    fun getListingOrders(@Field(value = "order_type")orderType:Int): Single<ApiResponse<TakeAwayData>>

    @FormUrlEncoded
    @POST(value = "create_takeaway")
    fun createTakeaway(@FieldMap(encoded = true) createOrder: Map<String, String>): Single<CreateOrderResponse>

    @FormUrlEncoded
    @POST(value = "create_pos")
    fun createPos(@FieldMap(encoded = true) createOrder: Map<String, String>): Single<CreateOrderResponse>
}
