/*
 * Gson-mapped reply to a bill request, carrying a result string, an optional message and an
 * untyped data payload.
 */
package com.bratarel.order.rest.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * billData is typed Any, so Gson fills it with whatever JSON shape arrives under "data".
 */
data class GenerateBillResponse(@Expose @SerializedName(value = "result") var result: String = "",
                                @Expose @SerializedName(value = "msg") var msg: String? = null,
                                @Expose @SerializedName(value = "data") var billData: Any)
