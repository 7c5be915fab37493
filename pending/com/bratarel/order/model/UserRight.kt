package com.bratarel.order.model

import unnamed.JsonKey

/**
 * Both fields default to empty strings rather than null, unlike OrderHistory.
 */
data class UserRight(
    @JsonKey("value" ) var value:String = "",
    @JsonKey("short_code") var shortCode : String = ""
)
