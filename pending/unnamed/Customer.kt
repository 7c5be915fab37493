package unnamed

data class Customer(
        @ade
        @adg(a = "id")
        private var customerId: String?,
        @ade
        @adg(a = "name")
        var name: String?,
        @ade
        @adg(a = "email_id")
        var emailId: String?,
        @ade
        @adg(a = "birth_date")
        var birthDate: String?) {

    /**
     * Prints all four fields, labelling customerId as id to match its JSON key.
     */
    override fun toString(): String {
        return "Customer(id=$customerId, name=$name, emailId=$emailId, birthDate=$birthDate)"
    }
}
