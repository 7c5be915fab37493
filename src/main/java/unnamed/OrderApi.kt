/*
 * Declares the Retrofit endpoints for order operations. Every call is a form-encoded POST, and
 * each returns an RxJava Single or Observable that carries the parsed response body. Several calls
 * take their fields as a map rather than as typed parameters.
 */
package unnamed

import com.bratarel.order.model.OrderHistory
import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.bratarel.order.rest.model.response.GenerateBillResponse
import com.bratarel.order.rest.model.response.PlacedOrders
import com.bratarel.takeaway.model.TakeAwayData
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OrderApi {

    @FormUrlEncoded
    @POST("remove_item_order")
    fun removeItemOrder(
        @Field("table_id") tableId: String,
        @Field("order_id") orderId: String,
        @Field("order_item_id") orderItemId: String,
        @Field("cancel_reason_id") cancelReasonId: String
    ): Single<PlacedOrders>

    @FormUrlEncoded
    @POST("get_self_orders")
    fun getSelfOrders(
        @Field("order_type") orderType: Int
    ): Single<ApiResponse<TakeAwayData>>

    /**
     * With encoded = true, Retrofit sends the map's names and values exactly as given and does not
     * URL-encode them again. Callers must encode any special characters themselves.
     */
    @FormUrlEncoded
    @POST("check_order_avilable")
    fun checkOrderAvailable(@FieldMap(encoded = true) data: Map<String, String>): Single<ApiResponse<OrderHistory>>

    @FormUrlEncoded
    @POST("cancel_order")
    fun cancelOrder(@FieldMap(encoded = true) data: Map<String, String>): Single<ApiResponse<Any?>>

    @FormUrlEncoded
    @POST("mark_complementary")
    fun markComplementary(@FieldMap(encoded = true) data: Map<String, String>): Single<ApiResponse<OrderHistory>>

    @FormUrlEncoded
    @POST("create_order")
    fun createOrder(@FieldMap(encoded = true) data: Map<String, String>): Single<CreateOrderResponse>

    @FormUrlEncoded
    @POST("finish_order_data")
    fun finishOrderData(
        @Field("table_id") tableId: String?,
        @Field("order_id") orderId: String?
    ): Observable<PlacedOrders>

    /**
     * This map has no encoded flag, unlike the maps above, so Retrofit URL-encodes its names and
     * values.
     */
    @FormUrlEncoded
    @POST("finish_final_order")
    fun finishFinalOrder(@FieldMap data: Map<String, String>): Observable<ApiResponse<Any?>>

    @FormUrlEncoded
    @POST("get_final_order")
    fun getFinalOrder(
        @Field("table_id") tableId: String?,
        @Field("order_id") orderId: String?
    ): Observable<PlacedOrders>

    /**
     * The discount parameters can be null, and a null one is left out of the form. The Int reason
     * is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("print_final_bill")
    fun printFinalBill(
        @Field("order_id") orderId: String,
        @Field("discount_type") discountType: String?,
        @Field("discount_price") discountPrice: String?,
        @Field("discount_reason") discountReason: Int?,
        @Field("discount_consuable_id") discountConsuableId: String?
    ): Observable<GenerateBillResponse>
}
