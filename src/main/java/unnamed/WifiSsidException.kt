/*
 * Error type that the network-error mappers emit in place of connection failures, carrying the
 * hint text.
 */
package unnamed

class WifiSsidException(message: String) : Exception(message)
