/*
 * Holds the Gson model of the JSON reply for a placed order: a result and message, the final order
 * with its items, totals and per-key rights, and the discount types and reasons to choose from.
 * Every value is nullable and defaults to null, so a key missing from the reply stays null.
 * Amounts and discount choices arrive as strings, not numbers.
 */
package com.bratarel.order.rest.model.response

import com.bratarel.order.model.BillAdditionalItem
import com.bratarel.order.model.UserRight
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

data class PlacedOrders(
    @field:Expose @field:SerializedName("result") var result: String? = null,
    @field:Expose @field:SerializedName("msg") var msg: String? = null,
    @field:Expose @field:SerializedName("final_order") var finalOrder: FinalOrder? = null,
    @field:Expose @field:SerializedName("discount_type") var discountType: List<DiscountType>? = null,
    @field:Expose @field:SerializedName("discount_reason") var discountReason: List<DiscountReason>? = null
) {
    class FinalOrder {
        @Expose @SerializedName("id") var id: String? = null
        @Expose @SerializedName("items") var items: List<Order>? = null
        @Expose @SerializedName("order_data") var orderData: OrderData? = null
        @SerializedName("rights") var rights: Map<String, UserRight>? = null
    }

    class OrderData {
        @Expose @SerializedName("discount_price") var discountPrice: String? = null
        @Expose @SerializedName("final_amount") var finalAmount: String? = null
        @Expose @SerializedName("discount_type") var discountType: String? = null
        @Expose @SerializedName("item_delete") var itemDelete: String? = null
        @Expose @SerializedName("discount_reason") var discountReason: String? = null
        /**
         * The JSON key "tax" fills the additionalItems list.
         */
        @Expose @SerializedName("tax") var additionalItems: List<BillAdditionalItem>? = null
        @Expose @SerializedName("discount_consuable_id") var discountConsumableId: List<String>? = null
        @Expose @SerializedName("id") var id: String? = null
    }

    class DiscountReason {
        @Expose @SerializedName("id") var id: Int? = null
        @Expose @SerializedName("name") var name: String? = null
        /**
         * Shows the reason's name, or an empty string when the name is null.
         */
        override fun toString(): String {
            return name ?: ""
        }
    }

    data class DiscountType(
        @field:Expose @field:SerializedName("id") var id: String? = null,
        @field:Expose @field:SerializedName("name") var name: String? = null
    ) {
        /**
         * Shows the type's name, or an empty string when the name is null.
         */
        override fun toString(): String {
            return name ?: ""
        }
    }
}
