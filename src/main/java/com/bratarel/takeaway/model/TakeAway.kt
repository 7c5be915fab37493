/*
 * Describes one takeaway order as Gson reads it, keeping the total as a String and card status as
 * an Int.
 */
package com.bratarel.takeaway.model

import com.google.gson.annotations.SerializedName

/**
 * cardStatus defaults to 1 only when built in Kotlin; Gson skips this constructor, so a missing
 * "card_status" leaves 0.
 */
data class TakeAway(
        @SerializedName(value = "order_id")
        var orderId: String,
        @SerializedName(value = "order_no")
        var orderNo: String,
        @SerializedName(value = "final_total")
        var finalTotal: String,
        @SerializedName(value = "card_status")
        var cardStatus: Int = 1,
        @SerializedName(value = "customer_name")
        var customerName: String,
        @SerializedName(value = "delivery_taken_by")
        var deliveryTakenBy: String
)
