package com.bratarel.takeaway.rest.model.request

import com.bratarel.order.rest.model.request.OrderItem
import unnamed.acm
import unnamed.ade
import unnamed.adg

data class TakeawayOrderRequest(

        @field:[ade adg(a = "mobile_identifier")] val uniqueRequestId: String,
        @field:[ade adg(a = "item")] val orderItems: List<OrderItem>,

        @field:[ade adg(a = "customer_name")] val customerName: String?,
        @field:[ade adg(a = "email_id")] val emailId: String?,
        @field:[ade adg(a = "phone_no")] val phoneNo: String?,
        @field:[ade adg(a = "birth_date")] val birthDate: String?,

        @field:[ade adg(a = "home_delivery")] val homeDelivery: String?,
        @field:[ade adg(a = "delivery_taken_by")] val deliveryTakenBy: String?,
        val deliveryTakenByName: String?,

        @field:[ade adg(a = "device_id")] val deviceId: String,
        @field:[ade adg(a = "device_name")] val deviceName: String,

        @field:[ade adg(a = "wifi_strength")] val wifiStrength: String? = null,

        @field:adg(a = "ssid") val ssid: String? = null,
        @field:adg(a = "order_id") val orderId: String? = null
) {
    /**
     * Keys mirror the adg names; deliveryTakenByName has none and is not added to the map.
     */
    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        // Required fields
        fieldMap.put("mobile_identifier", uniqueRequestId)
        // The item list travels as one string value under "item".
        val itemsJson = acm().a(orderItems)
        fieldMap.put("item", itemsJson)

        fieldMap.put("device_name", deviceName)
        fieldMap.put("device_id", deviceId)

        // A null field leaves its key out; an empty string is still sent.
        customerName?.let { fieldMap.put("customer_name", it) }
        emailId?.let { fieldMap.put("email_id", it) }
        phoneNo?.let { fieldMap.put("phone_no", it) }
        birthDate?.let { fieldMap.put("birth_date", it) }

        homeDelivery?.let { fieldMap.put("home_delivery", it) }
        deliveryTakenBy?.let { fieldMap.put("delivery_taken_by", it) }

        // wifiStrength, ssid and orderId default to null, so callers that skip them send none of
        // these keys.
        wifiStrength?.let { fieldMap.put("wifi_strength", it) }
        ssid?.let { fieldMap.put("ssid", it) }
        orderId?.let { fieldMap.put("order_id", it) }

        return fieldMap
    }
}
