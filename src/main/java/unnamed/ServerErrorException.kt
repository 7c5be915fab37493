package unnamed

/**
 * An error reported by the server, carrying the server's message.
 */
class ServerErrorException(message: String) : Exception(message)
