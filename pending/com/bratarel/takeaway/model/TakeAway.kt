package com.bratarel.takeaway.model

import unnamed.adg

/**
 * cardStatus defaults to 1 when a constructor call omits it; every other field must be given.
 */
data class TakeAway(
        @adg(a = "order_id")
        var orderId: String,
        @adg(a = "order_no")
        var orderNo: String,
        @adg(a = "final_total")
        var finalTotal: String,
        @adg(a = "card_status")
        var cardStatus: Int = 1,
        @adg(a = "customer_name")
        var customerName: String,
        @adg(a = "delivery_taken_by")
        var deliveryTakenBy: String
)
