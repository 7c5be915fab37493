/*
 * Carries a takeaway order with optional customer, delivery and network details, annotated for
 * Gson under snake_case names. getFieldMap flattens it into a string-to-string map keyed by those
 * names. The item list is encoded as one JSON string, and the request and device fields are always
 * present. Each nullable field appears only when non-null, so the map's key set varies from call
 * to call.
 */
package com.bratarel.takeaway.rest.model.request

import com.bratarel.order.rest.model.request.OrderItem
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TakeawayOrderRequest(

        @field:[Expose SerializedName(value = "mobile_identifier")] val uniqueRequestId: String,
        @field:[Expose SerializedName(value = "item")] val orderItems: List<OrderItem>,

        @field:[Expose SerializedName(value = "customer_name")] val customerName: String?,
        @field:[Expose SerializedName(value = "email_id")] val emailId: String?,
        @field:[Expose SerializedName(value = "phone_no")] val phoneNo: String?,
        @field:[Expose SerializedName(value = "birth_date")] val birthDate: String?,

        @field:[Expose SerializedName(value = "home_delivery")] val homeDelivery: String?,
        @field:[Expose SerializedName(value = "delivery_taken_by")] val deliveryTakenBy: String?,
        val deliveryTakenByName: String?,

        @field:[Expose SerializedName(value = "device_id")] val deviceId: String,
        @field:[Expose SerializedName(value = "device_name")] val deviceName: String,

        @field:[Expose SerializedName(value = "wifi_strength")] val wifiStrength: String? = null,

        @field:SerializedName(value = "ssid") val ssid: String? = null,
        @field:SerializedName(value = "order_id") val orderId: String? = null
) {
    /**
     * Keys mirror the SerializedName names; deliveryTakenByName has none and is not added to the map.
     */
    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        // Required fields
        fieldMap.put("mobile_identifier", uniqueRequestId)
        // A default Gson ignores @Expose and skips null fields, so the items become a single JSON
        // array string holding every non-transient OrderItem field that is set.
        val itemsJson = Gson().toJson(orderItems)
        fieldMap.put("item", itemsJson)

        fieldMap.put("device_name", deviceName)
        fieldMap.put("device_id", deviceId)

        // A null optional value leaves its key out of the map rather than mapping it to an empty
        // string.
        customerName?.let { fieldMap.put("customer_name", it) }
        emailId?.let { fieldMap.put("email_id", it) }
        phoneNo?.let { fieldMap.put("phone_no", it) }
        birthDate?.let { fieldMap.put("birth_date", it) }

        homeDelivery?.let { fieldMap.put("home_delivery", it) }
        deliveryTakenBy?.let { fieldMap.put("delivery_taken_by", it) }

        // These three default to null, so their keys appear only when a caller passes a value for
        // them.
        wifiStrength?.let { fieldMap.put("wifi_strength", it) }
        ssid?.let { fieldMap.put("ssid", it) }
        orderId?.let { fieldMap.put("order_id", it) }

        return fieldMap
    }
}
