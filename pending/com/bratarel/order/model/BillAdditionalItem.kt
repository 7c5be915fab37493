package com.bratarel.order.model

import unnamed.JsonKey

/**
 * amount keeps the JSON value as a String; nothing here parses it as a number.
 */
data class BillAdditionalItem(
        @JsonKey("text") val text: String? = null,
        @JsonKey("amount") val amount: String? = null
)
