package unnamed

/**
 * A class representing the user session in our app.
 *
 * It allows only one active session at a time. Starting another
 * session replaces the current one.
 */
data class UserSession(
        /**
         * The id of the user
         */
        var appUserId: Int,
        /**
         * A timestamp (in seconds) when this session was set as active
         */
        var startTimestamp: Long,
        /**
         * The name of the user
         */
        var name: String
) {

    /**
     * All three fields must hold the values set by empty(). For example, id -1 with a non-empty
     * name is not empty.
     */
    fun isEmpty(): Boolean {
        return appUserId == -1 && startTimestamp == -1L && name.isEmpty()
    }

    companion object {
        @JvmStatic
        fun empty(): UserSession {
            return UserSession(-1, -1L, "")
        }
    }
}
