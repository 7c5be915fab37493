package com.bratarel.order.rest.model.response

import com.bratarel.order.model.BillAdditionalItem
import com.bratarel.order.model.UserRight
import unnamed.JsonKey
import unnamed.ade

/**
 * Every field is nullable with a null default, so a key absent from the response leaves null
 * instead of failing.
 */
data class PlacedOrders(
    @field:ade @field:JsonKey("result") var result: String? = null,
    @field:ade @field:JsonKey("msg") var msg: String? = null,
    @field:ade @field:JsonKey("final_order") var finalOrder: FinalOrder? = null,
    @field:ade @field:JsonKey("discount_type") var discountType: List<DiscountType>? = null,
    @field:ade @field:JsonKey("discount_reason") var discountReason: List<DiscountReason>? = null
) {
    class FinalOrder {
        @ade @JsonKey("id") var id: String? = null
        @ade @JsonKey("items") var items: List<Order>? = null
        @ade @JsonKey("order_data") var orderData: OrderData? = null
        @JsonKey("rights") var rights: Map<String, UserRight>? = null
    }

    class OrderData {
        /**
         * Amounts arrive as strings; callers must parse them and handle null.
         */
        @ade @JsonKey("discount_price") var discountPrice: String? = null
        @ade @JsonKey("final_amount") var finalAmount: String? = null
        @ade @JsonKey("discount_type") var discountType: String? = null
        @ade @JsonKey("item_delete") var itemDelete: String? = null
        @ade @JsonKey("discount_reason") var discountReason: String? = null
        /**
         * The wire key is "tax" while the property is additionalItems; the property can be
         * renamed, but the key string must keep matching the payload.
         */
        @ade @JsonKey("tax") var additionalItems: List<BillAdditionalItem>? = null
        /**
         * The key string must match the payload spelling exactly.
         */
        @ade @JsonKey("discount_consuable_id") var discountConsumableId: List<String>? = null
        @ade @JsonKey("id") var id: String? = null
    }

    class DiscountReason {
        @ade @JsonKey("id") var id: Int? = null
        @ade @JsonKey("name") var name: String? = null
        /**
         * Yields the name, or an empty string rather than "null" when name is absent.
         */
        override fun toString(): String {
            return name ?: ""
        }
    }

    data class DiscountType(
        @field:ade @field:JsonKey("id") var id: String? = null,
        @field:ade @field:JsonKey("name") var name: String? = null
    ) {
        override fun toString(): String {
            return name ?: ""
        }
    }
}
