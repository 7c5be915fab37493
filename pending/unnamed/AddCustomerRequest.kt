package unnamed

/**
 * Request required for customer add API.
 */
data class AddCustomerRequest(
        @ade
        @adg(a = "customer_name")
        private val customerName: String,
        @ade
        @adg(a = "email_id")
        private val customerEmail: String?,
        @ade
        @adg(a = "phone_no")
        private val customerPhone: String?,
        @ade
        @adg(a = "birth_date")
        private val birthDate: String?,
        @ade
        @adg(a = "table_id")
        private val tableId: Int?,
        @ade
        @adg(a = "order_id")
        private val orderId: Int?) {

    /**
     * Converts request into HashMap
     */
    internal fun toMap(): Map<String, String> {
        // Null optional fields are left out rather than sent empty, and keys match the JSON names
        // above. Example: tableId 4 and orderId null give table_id "4" and no order_id entry.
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
