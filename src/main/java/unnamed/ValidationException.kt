/*
 * Exception carrying an optional message and optional JSON validation details.
 */
package unnamed

import org.json.JSONObject

class ValidationException(val msg: String? = null, val validation: JSONObject? = null): Exception(msg)
