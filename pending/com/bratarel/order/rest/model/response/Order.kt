package com.bratarel.order.rest.model.response

import com.bratarel.models.MenuTopping
import unnamed.ade
import unnamed.adg

/**
 * Every property has a default, so Order() can be built with no arguments. Fields from qty onward
 * carry only adg, not ade, and isExpanded carries neither. Flags such as isUrgent and isOnHold are
 * nullable Ints, not Booleans, and quantity appears both as the String itemQuantity and the Int
 * qty.
 */
data class Order(
    @ade
    @adg(a = "id")
    var id: String? = null,

    @ade
    @adg(a = "order_id")
    var orderId: String? = null,

    @ade
    @adg(a = "item_id")
    var itemId: String? = null,

    @ade
    @adg(a = "category_name")
    var categoryName: String? = null,

    @ade
    @adg(a = "category_name_lang")
    var categoryNameLang: String? = null,


    @ade
    @adg(a = "item_name")
    var itemName: String? = null,

    @ade
    @adg(a = "item_name_lang")
    var itemNameLang: String? = null,

    @ade
    @adg(a = "item_size")
    var itemSize: List<MenuTopping>? = null,

    @ade
    @adg(a = "item_price")
    var itemPrice: String? = null,

    @ade
    @adg(a = "item_quantity")
    var itemQuantity: String? = null,

    @ade
    @adg(a = "item_unit")
    var itemUnit: String? = null,

    @ade
    @adg(a = "final_price")
    var finalPrice: Double? = null,

    @ade
    @adg(a = "is_table_parcel")
    var isTableParcel: String? = null,

    @ade
    @adg(a = "comment")
    var comments: String? = null,

    @ade
    @adg(a = "status")
    var status: String? = null,

    @adg(a = "qty")
    var qty: Int? = null,

    @adg(a = "size")
    var size: Int? = null,

    @adg(a = "is_complementary")
    var isComplementary: Int? = null,

    @adg(a = "is_urgent")
    var isUrgent: Int? = null,


    @adg(a = "is_hold")
    var isOnHold: Int? = null,

    @adg(a = "all_toppings_text")
    var allToppingsText: String? = null,

    @adg(a = "machine_id")
    var machineId: Int? = null,

    @adg(a = "parcel_quantity")
    var parcelQuantity: Double? = null,

    var isExpanded: Boolean = false
)
