/*
 * Describes marking one order item as complementary, with every field optional, and builds a
 * string map keyed by the Gson wire names.
 */
package com.bratarel.order.rest.model.request

import com.google.gson.annotations.SerializedName

data class ComplementaryRequest(

        @SerializedName(value = "order_item_id")
        var orderItemId: String? = null,

        @SerializedName(value = "order_id")
        var orderId: String? = null,

        @SerializedName(value = "is_complementary")
        var isComplementary: Int? = null,

        @SerializedName(value = "complementary_reason_id")
        var reasonId: String? = null

) {

    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        if (orderItemId != null)
            fieldMap["order_item_id"] = orderItemId!!

        if (orderId != null)
            fieldMap["order_id"] = orderId!!

        // isComplementary is sent as decimal text, so 1 becomes "1"; a null leaves the key out.
        if (isComplementary != null)
            fieldMap["is_complementary"] = "$isComplementary"

        // reasonId goes out under complementary_reason_id, the same key its annotation names.
        if (reasonId != null)
            fieldMap["complementary_reason_id"] = reasonId!!

        return fieldMap
    }

}
