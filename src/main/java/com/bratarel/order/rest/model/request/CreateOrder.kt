/*
 * Describes a new order and flattens it into a string map keyed by the Gson wire names; request
 * id, items, device name and device id are always set, the other four only when non-null.
 */
package com.bratarel.order.rest.model.request

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CreateOrder(
        @Expose
        @SerializedName(value = "mobile_identifier")
        val uniqueRequestId: String,
        @Expose
        @SerializedName(value = "table_id")
        val tableId: String?,
        @Expose
        @SerializedName(value = "item")
        val orderItems: List<OrderItem>,
        @Expose
        @SerializedName(value = "no_of_person")
        val numberOfPerson: Int?,
        @Expose
        @SerializedName(value = "device_name")
        val deviceName: String,
        @Expose
        @SerializedName(value = "device_id")
        val deviceId: String,
        @Expose
        @SerializedName(value = "wifi_strength")
        val wifiStrength: String? = null,
        @SerializedName(value = "ssid")
        val ssid: String? = null
) {
    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        fieldMap["mobile_identifier"] = uniqueRequestId

        // tableId is a val, so the null check smart-casts it and no !! is needed, unlike the
        // var-based request classes.
        if (tableId != null)
            fieldMap["table_id"] = tableId

        // order items are sent as a JSON array string
        fieldMap["item"] = Gson().toJson(orderItems)

        if (numberOfPerson != null)
            fieldMap["no_of_person"] = "$numberOfPerson"

        fieldMap["device_name"] = deviceName

        fieldMap["device_id"] = deviceId

        if (wifiStrength != null)
            fieldMap["wifi_strength"] = wifiStrength

        // ssid has no @Expose, so a Gson set to exclude fields without that annotation would skip
        // it in JSON, yet it is still included in this map.
        if (ssid != null)
            fieldMap["ssid"] = ssid

        return fieldMap
    }

}
