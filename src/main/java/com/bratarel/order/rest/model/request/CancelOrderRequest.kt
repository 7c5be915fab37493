/*
 * Carries the optional fields of an order cancellation and turns them into a string map whose keys
 * match the Gson wire names.
 */
package com.bratarel.order.rest.model.request

import com.google.gson.annotations.SerializedName

data class CancelOrderRequest(

        @SerializedName(value = "order_id")
        var orderId: String? = null,

        @SerializedName(value = "table_id")
        var tableId: String? = null,

        @SerializedName(value = "cancel_reason_id")
        var cancelReasonId: Int? = null,

        @SerializedName(value = "order_type")
        var orderType: Int? = null

) {

    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        // Null fields are left out of the map entirely; Int fields become decimal text, so a
        // reason id of 7 is sent as "7".
        if (orderId != null)
            fieldMap["order_id"] = orderId!!

        if (tableId != null)
            fieldMap["table_id"] = tableId!!

        if (cancelReasonId != null)
            fieldMap["cancel_reason_id"] = "$cancelReasonId"

        if (orderType != null)
            fieldMap["order_type"] = "$orderType"

        return fieldMap
    }

}
