/*
 * Holds the fields for finishing an order and builds a string map keyed by the Gson wire names,
 * skipping a null order or table id.
 */
package com.bratarel.order.rest.model.request

import com.google.gson.annotations.SerializedName

data class FinishOrder(
        @SerializedName(value = "order_id")
        var orderId: String?,

        @SerializedName(value = "table_id")
        var tableId: String?,

        @SerializedName(value = "paid_by")
        var paymentMode: String

) {

    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        if (orderId != null)
            fieldMap["order_id"] = orderId!!

        if (tableId != null)
            fieldMap["table_id"] = tableId!!

        // paid_by is non-null, so it is always sent.
        fieldMap["paid_by"] = paymentMode

        return fieldMap
    }

}
