/*
 * Models one item in an order request that Gson serializes with the snake_case keys given by each
 * @SerializedName. The flags isTakeAway, isComplementary, isUrgent and isOnHold are Ints rather
 * than Booleans, so they go out as JSON numbers.
 */
package com.bratarel.order.rest.model.request

import com.google.gson.annotations.SerializedName

/**
 * The last five parameters have defaults (0 or null) that apply only when a caller leaves them
 * out. Every earlier parameter must be passed, though the nullable ones may be null.
 * parcelQuantity is typed as a String while parcelPrice is a Double.
 */
data class OrderItem (
    @SerializedName("item_id")
    val itemId: Int,

    @SerializedName("item_size")
    val itemSize: Int?,

    @SerializedName("item_quantity")
    val itemQuantity: Int,

    @SerializedName("item_topping")
    val itemToppings: String?,

    @SerializedName("comment")
    val comments: String,

    @SerializedName("is_take_away")
    val isTakeAway: Int,

    @SerializedName("is_parcel")
    val isCustomParcel: Int?,

    @SerializedName("parcel_quantity")
    val parcelQuantity: String?,

    @SerializedName("item_unit")
    val itemUnit: String?,

    @SerializedName("parcel_price")
    val parcelPrice: Double?,

    @SerializedName("is_complementary")
    val isComplementary: Int = 0,

    @SerializedName("is_urgent")
    val isUrgent: Int = 0,

    @SerializedName("is_hold")
    val isOnHold: Int = 0,

    @SerializedName("complementary_reason_id")
    val complementaryReasonId: Int? = null,

    @SerializedName("parcel_id")
    val parcelId: Int? = null
)
