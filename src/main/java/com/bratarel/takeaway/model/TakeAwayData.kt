/*
 * Wraps the list of takeaway orders that Gson reads from the "orders" key.
 */
package com.bratarel.takeaway.model

import com.google.gson.annotations.SerializedName

data class TakeAwayData(@SerializedName(value = "orders")
                        var takeAways: List<TakeAway>)
