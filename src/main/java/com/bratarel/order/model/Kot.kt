/*
 * Kitchen order ticket mapped from JSON whose keys differ from the property names, some with
 * spaces and periods.
 */
package com.bratarel.order.model

import com.bratarel.order.rest.model.response.Order
import com.google.gson.annotations.SerializedName

/**
 * createdAt takes the order_date key as a Long, while date holds the separate Date key as text.
 * Each entry in items is an Order from the REST response model, and every field may be null.
 */
data class Kot(
        @SerializedName("K. No")
        var kotNo: Int? = null,
        @SerializedName("order_count")
        var orderCount: Int? = null,
        @SerializedName("O. No")
        var orderNo: Int? = null,
        @SerializedName("taken_by")
        var takenBy: String? = null,
        @SerializedName("item_count")
        var itemCount: Int? = null,
        @SerializedName("items")
        var items: List<Order>? = null,
        @SerializedName("order_date")
        var createdAt: Long? = null,
        @SerializedName("Date")
        var date: String? = null,
        @SerializedName("Order By")
        var orderBy: String? = null
)
