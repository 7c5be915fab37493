package com.bratarel.order.model

import com.bratarel.order.rest.model.response.Order
import unnamed.JsonKey

/**
 * The JSON keys include spaces and dots ("K. No", "Order By"). "order_date" fills createdAt as a
 * Long, and "Date" fills the separate string date.
 */
data class Kot(
        @JsonKey("K. No")
        var kotNo: Int? = null,
        @JsonKey("order_count")
        var orderCount: Int? = null,
        @JsonKey("O. No")
        var orderNo: Int? = null,
        @JsonKey("taken_by")
        var takenBy: String? = null,
        @JsonKey("item_count")
        var itemCount: Int? = null,
        @JsonKey("items")
        var items: List<Order>? = null,
        @JsonKey("order_date")
        var createdAt: Long? = null,
        @JsonKey("Date")
        var date: String? = null,
        @JsonKey("Order By")
        var orderBy: String? = null
)
