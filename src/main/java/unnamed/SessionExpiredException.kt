package unnamed

/**
 * An error indicating the current session has expired
 */
class SessionExpiredException(message: String) : Exception(message)
