package com.bratarel.order.rest.model.response

import com.bratarel.models.MenuTopping
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Order() can be built with no arguments. Fields from qty onward
 * carry only SerializedName, not Expose, and isExpanded carries neither. Flags such as isUrgent and isOnHold are
 * nullable Ints, not Booleans, and quantity appears both as the String itemQuantity and the Int
 * qty.
 */
data class Order(
    @Expose
    @SerializedName(value = "id")
    var id: String? = null,

    @Expose
    @SerializedName(value = "order_id")
    var orderId: String? = null,

    @Expose
    @SerializedName(value = "item_id")
    var itemId: String? = null,

    @Expose
    @SerializedName(value = "category_name")
    var categoryName: String? = null,

    @Expose
    @SerializedName(value = "category_name_lang")
    var categoryNameLang: String? = null,


    @Expose
    @SerializedName(value = "item_name")
    var itemName: String? = null,

    @Expose
    @SerializedName(value = "item_name_lang")
    var itemNameLang: String? = null,

    @Expose
    @SerializedName(value = "item_size")
    var itemSize: List<MenuTopping>? = null,

    @Expose
    @SerializedName(value = "item_price")
    var itemPrice: String? = null,

    @Expose
    @SerializedName(value = "item_quantity")
    var itemQuantity: String? = null,

    @Expose
    @SerializedName(value = "item_unit")
    var itemUnit: String? = null,

    @Expose
    @SerializedName(value = "final_price")
    var finalPrice: Double? = null,

    @Expose
    @SerializedName(value = "is_table_parcel")
    var isTableParcel: String? = null,

    @Expose
    @SerializedName(value = "comment")
    var comments: String? = null,

    @Expose
    @SerializedName(value = "status")
    var status: String? = null,

    @SerializedName(value = "qty")
    var qty: Int? = null,

    @SerializedName(value = "size")
    var size: Int? = null,

    @SerializedName(value = "is_complementary")
    var isComplementary: Int? = null,

    @SerializedName(value = "is_urgent")
    var isUrgent: Int? = null,


    @SerializedName(value = "is_hold")
    var isOnHold: Int? = null,

    @SerializedName(value = "all_toppings_text")
    var allToppingsText: String? = null,

    @SerializedName(value = "machine_id")
    var machineId: Int? = null,

    @SerializedName(value = "parcel_quantity")
    var parcelQuantity: Double? = null,

    var isExpanded: Boolean = false
)
