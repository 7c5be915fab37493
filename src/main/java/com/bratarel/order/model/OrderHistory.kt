/*
 * Holds one order record as Gson reads it from JSON, binding snake_case keys to Kotlin properties,
 * with the JSON items object becoming kots.
 */
package com.bratarel.order.model

import java.util.HashMap
import com.google.gson.annotations.SerializedName

data class OrderHistory(
    @SerializedName("order_id") var orderId: Int? = null,
    @SerializedName("order_no") var orderNo: Int? = null,
    @SerializedName("table_no") var tableNo: String? = null,
    @SerializedName("table_id") var tableId: Int? = null,
    @SerializedName("no_of_sitted") var noOfSitted: Int? = null,
    @SerializedName("created_date") var createdDate: Long? = null,
    @SerializedName("sub_total") var subTotal: Double? = null,
    @SerializedName("final_total") var finalTotal: Double? = null,
    @SerializedName("items") var kots: HashMap<String, Kot>? = null,
    @SerializedName("floor_id") var floorId: String? = null,
    @SerializedName("floor_name") var floorName: String? = null,
    @SerializedName("delivery_taken_by") var deliveryTakenBy: String? = null,
    @SerializedName("customer_name") var customerName: String? = null,
    @SerializedName("phone_no") var phoneNo: String? = null,
    @SerializedName("user_rights") var userRight: List<UserRight>? = null,
    var count: Int = 0
)
