package unnamed

/**
 * There are multiple types of reason
 */
enum class ReasonType(val value: String) {

    DISCOUNT("discount"),

    CANCEL("cancel"),

    COMPLIMENTARY("complementary"),

    /**
     * Fallback type; buildTitle gives it an empty label.
     */
    UNKNOWN("unknown");

    companion object
}
