/*
 * Carries an optional table id and order id for an order history request and maps each non-null
 * one to its wire key; with both null the map is empty.
 */
package com.bratarel.order.rest.model.request

import com.google.gson.annotations.SerializedName

data class OrderHistoryRequest(
        @SerializedName(value = "table_id")
        var tableId: String? = null,
        @SerializedName(value = "order_id")
        var orderId: String? = null
) {
    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        if (tableId != null)
            fieldMap["table_id"] = tableId!!

        if (orderId != null)
            fieldMap["order_id"] = orderId!!

        return fieldMap
    }

}
