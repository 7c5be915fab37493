/*
 * One extra bill line from JSON, with its text and amount both kept as strings.
 */
package com.bratarel.order.model

import com.google.gson.annotations.SerializedName

data class BillAdditionalItem(
        @SerializedName("text") val text: String? = null,
        @SerializedName("amount") val amount: String? = null
)
