/*
 * Keeps one user session as JSON under a single key in private shared preferences and exposes it
 * through RxJava Singles. getActiveSession reads and parses the stored JSON, errors if there is
 * none, then errors with SessionExpiredException once the session's start time lies two hours or
 * more in the past. addActiveSession stamps a new session with the current time and overwrites any
 * earlier one, and clearSession overwrites the stored JSON with an empty string.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.util.Log
import com.bratarel.models.StaffUser
import java.util.concurrent.Callable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function

class SessionLocalDataSource(application: Application,
                             private val appUtils: JsonConverter) {

    private val prefs = application.getSharedPreferences("user_session_pref", Context.MODE_PRIVATE)

    fun getActiveSession(): Single<UserSession> {
        return Single
                .fromCallable(Callable { hasSession() })
                .map(Function<Boolean, UserSession> {
                    // A throw inside map is delivered to the subscriber as onError rather than
                    // escaping the caller.
                    if (!it) {
                        throw Throwable("No active user session!")
                    }
                    readSession()!!
                })
                .map(Function<UserSession, UserSession> {
                    if (!isSessionValid(it)) {
                        throw SessionExpiredException("Session expired!")
                    }
                    it
                })
    }

    fun addActiveSession(staffUser: StaffUser): Single<Boolean> {
        return Single.create(SingleOnSubscribe<Boolean> { emitter ->
            writeSession(
                    UserSession(
                            staffUser.actionById.toInt(),
                            DateUtils.currentTimeSeconds(),
                            staffUser.name
                    )
            )
            // onSuccess is skipped once the subscriber has disposed, so nothing is delivered to a
            // subscriber that has gone.
            if (!emitter.isDisposed()) {
                emitter.onSuccess(true)
            }
        })
    }

    fun getSession(): UserSession? {
        return readSession()
    }

    companion object {
        /**
         * 2 * 60 * 60 = 7200 seconds, the two-hour session lifetime.
         */
        private const val SESSION_DURATION_SECONDS = 2 * 60 /* min */ * 60 /* seconds */
    }

    /**
     * Checks if the session was started less than [SESSION_DURATION_SECONDS] seconds ago
     */
    private fun isSessionValid(session: UserSession): Boolean {
        return (DateUtils.currentTimeSeconds() - session.startTimestamp).let {
            Log.e("SessionLocalDS", "Session was started $it seconds ago | " +
                "valid session duration: $SESSION_DURATION_SECONDS seconds")
            // The comparison is strict: a session started 7199 seconds ago is still valid, and one
            // started 7200 seconds ago counts as expired.
            it < SESSION_DURATION_SECONDS
        }
    }

    private fun hasSession(): Boolean {
        return readSession() != null
    }

    private fun readSession(): UserSession? {
        return appUtils.fromJson(
                readSessionJson(), UserSession::class.java)
    }

    private fun writeSession(session: UserSession?) {
        writeSessionJson(appUtils.toJson(session))
    }

    private fun readSessionJson(): String {
        // A missing key returns the empty default, and orEmpty also maps a null result to an empty
        // string, so callers always get a non-null String.
        return prefs.getString("current_session", "").orEmpty()
    }

    private fun writeSessionJson(data: String) {
        prefs.edit().putString("current_session", data).apply()
    }

    fun clearSession() {
        writeSessionJson("")
    }
}
