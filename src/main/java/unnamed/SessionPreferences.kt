/*
 * Stores a POS mode flag and a Gson-serialised Session in a private SharedPreferences file, and
 * each write is applied asynchronously.
 */
package unnamed

import android.app.Application
import android.content.Context

import com.bratarel.models.Session
import com.google.gson.Gson

class SessionPreferences(context: Application) {

    private val prefs = context.getSharedPreferences("Mcook", Context.MODE_PRIVATE)

    /**
     * Reads false when the key has never been written.
     */
    var posMode: Boolean
        get() {
            return prefs.getBoolean("pos_mode", false)
        }
        set(value) {
            prefs.edit().apply {
                putBoolean("pos_mode", value)
                apply()
            }
        }

    fun saveSession(session: Session?) {
        val editor = prefs.edit()
        val sessionJson = Gson().toJson(session) ?: return
        editor.putString("mcook_session", sessionJson)
        editor.apply()
    }

    fun getSession(): Session? {
        // A missing key gives null, and a stored value that fails to parse also ends as null
        // through the catch below.
        val json: String? = prefs.getString("mcook_session", null)
        if (json != null) {
            var session: Session? = null
            try {
                session = Gson().fromJson(json, Session::class.java)
            } catch (ex: Exception) {
                // unreadable stored data is treated as no session
            }
            return session
        }
        return null
    }
}
