/*
 * Mutable holder for one item option: title, quantity, price, an added flag, custom-item fields,
 * extra text, unit quantity and id.
 */
package com.bratarel.models

class ParcelOptions(
        var title: String? = null,
        var quantity: Int? = null,
        var price: Double? = null,
        var is_added: Boolean = false,
        var customItem: String? = null,
        var isCustomItem: Boolean = false,
        var extra: String? = null,
        var unitQuantity: Int? = null,
        var id: Int? = null
)
