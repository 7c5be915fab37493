/*
 * Carries a point-of-sale order whose fields are annotated for Gson under snake_case names, and
 * getFieldMap flattens it into a string-to-string map keyed by those same names. The item list
 * travels as one JSON string inside the map, numbers become decimal text, and null optional fields
 * are left out.
 */
package com.bratarel.takeaway.rest.model.request

import com.bratarel.order.rest.model.request.OrderItem
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PosOrderRequest(

        @field:[Expose SerializedName(value = "mobile_identifier")] val uniqueRequestId: String,
        @field:[Expose SerializedName(value = "item")] val orderItems: List<OrderItem>,

        @field:[Expose SerializedName(value = "customer_name")] val customerName: String?,
        @field:SerializedName(value = "phone_no") val phoneNo: String?,

        @field:[Expose SerializedName(value = "device_id")] val deviceId: String,
        @field:[Expose SerializedName(value = "device_name")] val deviceName: String,

        @field:[Expose SerializedName(value = "pos_order_type")] val orderType: Int,
        @field:[Expose SerializedName(value = "payment_by")] val paymentBy: Int
) {
    /**
     * Map keys repeat the SerializedName names on the fields; change both together.
     */
    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        // Required fields
        fieldMap.put("mobile_identifier", uniqueRequestId)
        // A default Gson ignores @Expose, so each OrderItem is written with all its non-null,
        // non-transient fields, and an empty list gives [].
        val itemsJson = Gson().toJson(orderItems)
        fieldMap.put("item", itemsJson)
        fieldMap.put("device_name", deviceName)
        fieldMap.put("device_id", deviceId)

        customerName?.let { fieldMap.put("customer_name", it) }
        phoneNo?.let { fieldMap.put("phone_no", it) }

        // Ints are sent as decimal text, so an orderType of 2 becomes "2".
        fieldMap.put("pos_order_type", orderType.toString())
        fieldMap.put("payment_by", paymentBy.toString())

        return fieldMap
    }
}
