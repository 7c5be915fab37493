package com.bratarel.order.rest.model.request

import unnamed.acm
import unnamed.ade
import unnamed.adg

data class CreateOrder(
        @ade
        @adg(a = "mobile_identifier")
        val uniqueRequestId: String,
        @ade
        @adg(a = "table_id")
        val tableId: String?,
        @ade
        @adg(a = "item")
        val orderItems: List<OrderItem>,
        @ade
        @adg(a = "no_of_person")
        val numberOfPerson: Int?,
        @ade
        @adg(a = "device_name")
        val deviceName: String,
        @ade
        @adg(a = "device_id")
        val deviceId: String,
        @ade
        @adg(a = "wifi_strength")
        val wifiStrength: String? = null,
        @adg(a = "ssid")
        val ssid: String? = null
) {
    /**
     * mobile_identifier, item, device_name and device_id are always present; the nullable fields
     * are added only when set.
     */
    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        fieldMap["mobile_identifier"] = uniqueRequestId

        if (tableId != null)
            // No !! is needed here, since val properties smart-cast after the null check.
            fieldMap["table_id"] = tableId

        // order items are sent as a JSON array string
        fieldMap["item"] = acm().a(orderItems)

        if (numberOfPerson != null)
            // A missing person count is left out rather than sent as 0.
            fieldMap["no_of_person"] = "$numberOfPerson"

        fieldMap["device_name"] = deviceName

        fieldMap["device_id"] = deviceId

        if (wifiStrength != null)
            fieldMap["wifi_strength"] = wifiStrength

        if (ssid != null)
            fieldMap["ssid"] = ssid

        return fieldMap
    }

}
