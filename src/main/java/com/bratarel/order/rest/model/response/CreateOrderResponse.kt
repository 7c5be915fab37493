/*
 * Holds Gson's parse of an order-creation reply. Some of the JSON keys in @SerializedName contain
 * spaces and dots, such as "Order By" and "K. No". @Expose only has an effect when the Gson
 * instance excludes fields that lack it.
 */
package com.bratarel.order.rest.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter is a var with a default, so Kotlin generates a no-argument constructor and Gson
 * starts from those defaults. The last three fields have no annotations, so an expose-only Gson
 * skips them and they stay empty strings unless assigned.
 */
data class CreateOrderResponse(
    @Expose
    @SerializedName("result")
    var result: String = "",

    @Expose
    @SerializedName("msg")
    var msg: String? = null,

    @Expose
    @SerializedName("order_id")
    var orderId: Int? = null,

    @Expose
    @SerializedName("unique_order_id")
    var uniqueOrderId: String? = null,

    @Expose
    @SerializedName("is_running")
    var isRunning: Boolean? = null,

    @Expose
    @SerializedName("order_taken_by")
    var orderTakenBy: String? = null,

    @Expose
    @SerializedName("Order By")
    var orderBy: String? = null,

    @Expose
    @SerializedName("K. No")
    var kNo: Int? = null,

    @Expose
    @SerializedName("O. No")
    var oNo: String? = null,

    @Expose
    @SerializedName("Date")
    var date: String? = null,

    // Fields without JSON annotations
    var customerName: String = "",
    var customerContact: String = "",
    var deliveryTakenBy: String = ""
)
