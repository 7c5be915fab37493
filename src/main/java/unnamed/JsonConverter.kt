/*
 * Converts values to and from JSON with a new Gson on each call. A parse failure returns null
 * instead of throwing.
 */
package unnamed

import com.google.gson.Gson

class JsonConverter {

    fun <T> toJson(value: T): String = Gson().toJson(value)

    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        return try {
            Gson().fromJson(json, clazz)
        } catch (ex: Exception) {
            null
        }
    }

}
