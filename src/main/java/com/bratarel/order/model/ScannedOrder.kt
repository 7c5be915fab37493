package com.bratarel.order.model

import com.bratarel.menu.model.MenuItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A self-order read from a QR code: the JSON the scanner returns, parsed with Gson. Only the
 * items are read; each carries the id, quantity, size, toppings and comments to match against the
 * local menu.
 */
class ScannedOrder {
    @Expose
    @SerializedName("items")
    var items: List<MenuItem> = emptyList()
}
