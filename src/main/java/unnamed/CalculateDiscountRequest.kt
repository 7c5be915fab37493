/*
 * Form payload for discount calculation whose nullable fields become form fields through toMap.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class CalculateDiscountRequest(
        @SerializedName("discount_type")
        var discountType: String? = null,

        @SerializedName("discount_price")
        var discountPrice: String? = null,

        @SerializedName("order_id")
        var orderId: String? = null
) {
    /**
     * Each null field is left out rather than sent empty, so a request with all three fields null
     * yields an empty map; keys match the SerializedName values.
     */
    fun toMap(): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            discountType?.let {
                put("discount_type", it)
            }
            discountPrice?.let {
                put("discount_price", it)
            }
            orderId?.let {
                put("order_id", it)
            }
        }
    }
}
