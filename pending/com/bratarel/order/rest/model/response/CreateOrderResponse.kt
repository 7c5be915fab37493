package com.bratarel.order.rest.model.response

import unnamed.Expose
import unnamed.JsonKey

data class CreateOrderResponse(
    @Expose
    @JsonKey("result")
    var result: String = "",

    @Expose
    @JsonKey("msg")
    var msg: String? = null,

    @Expose
    @JsonKey("order_id")
    var orderId: Int? = null,

    @Expose
    @JsonKey("unique_order_id")
    var uniqueOrderId: String? = null,

    @Expose
    @JsonKey("is_running")
    var isRunning: Boolean? = null,

    @Expose
    @JsonKey("order_taken_by")
    var orderTakenBy: String? = null,

    @Expose
    @JsonKey("Order By")
    var orderBy: String? = null,

    @Expose
    @JsonKey("K. No")
    var kNo: Int? = null,

    @Expose
    @JsonKey("O. No")
    var oNo: String? = null,

    @Expose
    @JsonKey("Date")
    var date: String? = null,

    // Fields without JSON annotations
    var customerName: String = "",
    var customerContact: String = "",
    var deliveryTakenBy: String = ""
)
