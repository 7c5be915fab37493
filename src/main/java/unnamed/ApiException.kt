package unnamed

/**
 * A failed API reply, carrying the text to show.
 */
class ApiException(message: String) : Exception(message)
