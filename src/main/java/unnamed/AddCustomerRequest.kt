/*
 * Carries the fields for adding a customer under the snake_case names Gson uses, and flattens them
 * into a string map for a form-encoded POST.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request required for customer add API.
 */
data class AddCustomerRequest(
        @Expose
        @SerializedName(value = "customer_name")
        private val customerName: String,
        @Expose
        @SerializedName(value = "email_id")
        private val customerEmail: String?,
        @Expose
        @SerializedName(value = "phone_no")
        private val customerPhone: String?,
        @Expose
        @SerializedName(value = "birth_date")
        private val birthDate: String?,
        @Expose
        @SerializedName(value = "table_id")
        private val tableId: Int?,
        @Expose
        @SerializedName(value = "order_id")
        private val orderId: Int?) {

    /**
     * Converts request into HashMap
     */
    internal fun toMap(): Map<String, String> {
        // The keys repeat the SerializedName values above, and only the name is always present.
        // Each null optional field is left out of the map, and the two Int fields go in as text.
        // For example, a request with only a name and table 4 gives {customer_name=name,
        // table_id="4"}.
        val map = HashMap<String, String>()
        map.put("customer_name", customerName)
        if (customerEmail != null) {
            map.put("email_id", customerEmail)
        }
        if (customerPhone != null) {
            map.put("phone_no", customerPhone)
        }
        if (birthDate != null) {
            map.put("birth_date", birthDate)
        }
        if (tableId != null) {
            map.put("table_id", tableId.toString())
        }
        if (orderId != null) {
            map.put("order_id", orderId.toString())
        }
        return map
    }
}
