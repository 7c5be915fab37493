/*
 * Exception whose only content is the message passed to its constructor.
 */
package unnamed

class MessageException(message: String): Exception(message)
