package com.bratarel.order.model

import java.util.HashMap
import unnamed.JsonKey

/**
 * Fields default to null so an absent key stays distinct from zero; "items" fills kots. count has
 * no JSON key, starts at 0, and still counts in equals.
 */
data class OrderHistory(
    @JsonKey("order_id") var orderId: Int? = null,
    @JsonKey("order_no") var orderNo: Int? = null,
    @JsonKey("table_no") var tableNo: String? = null,
    @JsonKey("table_id") var tableId: Int? = null,
    @JsonKey("no_of_sitted") var noOfSitted: Int? = null,
    @JsonKey("created_date") var createdDate: Long? = null,
    @JsonKey("sub_total") var subTotal: Double? = null,
    @JsonKey("final_total") var finalTotal: Double? = null,
    @JsonKey("items") var kots: HashMap<String, Kot>? = null,
    @JsonKey("floor_id") var floorId: String? = null,
    @JsonKey("floor_name") var floorName: String? = null,
    @JsonKey("delivery_taken_by") var deliveryTakenBy: String? = null,
    @JsonKey("customer_name") var customerName: String? = null,
    @JsonKey("phone_no") var phoneNo: String? = null,
    @JsonKey("user_rights") var userRight: List<UserRight>? = null,
    var count: Int = 0
)
