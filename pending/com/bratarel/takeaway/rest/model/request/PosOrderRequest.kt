package com.bratarel.takeaway.rest.model.request

import com.bratarel.order.rest.model.request.OrderItem
import unnamed.acm
import unnamed.ade
import unnamed.adg

data class PosOrderRequest(

        @field:[ade adg(a = "mobile_identifier")] val uniqueRequestId: String,
        @field:[ade adg(a = "item")] val orderItems: List<OrderItem>,

        @field:[ade adg(a = "customer_name")] val customerName: String?,
        @field:adg(a = "phone_no") val phoneNo: String?,

        @field:[ade adg(a = "device_id")] val deviceId: String,
        @field:[ade adg(a = "device_name")] val deviceName: String,

        @field:[ade adg(a = "pos_order_type")] val orderType: Int,
        @field:[ade adg(a = "payment_by")] val paymentBy: Int
) {
    /**
     * Map keys repeat the adg names on the fields; change both together.
     */
    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        // Required fields
        fieldMap.put("mobile_identifier", uniqueRequestId)
        val itemsJson = acm().a(orderItems)
        fieldMap.put("item", itemsJson)
        fieldMap.put("device_name", deviceName)
        fieldMap.put("device_id", deviceId)

        // Null optional fields are omitted, not sent empty; an empty string is still sent.
        customerName?.let { fieldMap.put("customer_name", it) }
        phoneNo?.let { fieldMap.put("phone_no", it) }

        // Ints go as decimal text, e.g. 2 becomes "2".
        fieldMap.put("pos_order_type", orderType.toString())
        fieldMap.put("payment_by", paymentBy.toString())

        return fieldMap
    }
}
