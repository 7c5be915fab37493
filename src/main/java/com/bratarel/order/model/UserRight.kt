/*
 * Pairs a value with its short code, each defaulting to empty text.
 */
package com.bratarel.order.model

import com.google.gson.annotations.SerializedName

data class UserRight(
    @SerializedName("value" ) var value:String = "",
    @SerializedName("short_code") var shortCode : String = ""
)
