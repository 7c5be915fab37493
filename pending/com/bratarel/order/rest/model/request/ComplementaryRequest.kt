package com.bratarel.order.rest.model.request

import unnamed.adg

data class ComplementaryRequest(

        @adg(a = "order_item_id")
        var orderItemId: String? = null,

        @adg(a = "order_id")
        var orderId: String? = null,

        @adg(a = "is_complementary")
        var isComplementary: Int? = null,

        @adg(a = "complementary_reason_id")
        var reasonId: String? = null

) {

    /**
     * Only non-null properties become fields. reasonId is sent under complementary_reason_id, and
     * isComplementary goes as text, e.g. 1 becomes "1".
     */
    fun getFieldMap(): HashMap<String, String> {

        val fieldMap = HashMap<String, String>()

        if (orderItemId != null)
            fieldMap["order_item_id"] = orderItemId!!

        if (orderId != null)
            fieldMap["order_id"] = orderId!!

        if (isComplementary != null)
            fieldMap["is_complementary"] = "$isComplementary"

        if (reasonId != null)
            fieldMap["complementary_reason_id"] = reasonId!!

        return fieldMap
    }

}
