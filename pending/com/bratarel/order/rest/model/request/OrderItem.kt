package com.bratarel.order.rest.model.request

import unnamed.JsonKey

/**
 * Request line for one ordered item, with wire names in snake_case. Flags are Int, not Boolean;
 * isTakeAway must be given, while the complementary, urgent and hold flags default to 0.
 */
data class OrderItem (
    @JsonKey("item_id")
    val itemId: Int,

    @JsonKey("item_size")
    val itemSize: Int?,

    @JsonKey("item_quantity")
    val itemQuantity: Int,

    @JsonKey("item_topping")
    val itemToppings: String?,

    @JsonKey("comment")
    val comments: String,

    @JsonKey("is_take_away")
    val isTakeAway: Int,

    @JsonKey("is_parcel")
    val isCustomParcel: Int?,

    @JsonKey("parcel_quantity")
    val parcelQuantity: String?,

    @JsonKey("item_unit")
    val itemUnit: String?,

    @JsonKey("parcel_price")
    val parcelPrice: Double?,

    @JsonKey("is_complementary")
    val isComplementary: Int = 0,

    @JsonKey("is_urgent")
    val isUrgent: Int = 0,

    @JsonKey("is_hold")
    val isOnHold: Int = 0,

    @JsonKey("complementary_reason_id")
    val complementaryReasonId: Int? = null,

    @JsonKey("parcel_id")
    val parcelId: Int? = null
)
