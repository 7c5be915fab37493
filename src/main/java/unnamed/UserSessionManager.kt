package unnamed

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.bratarel.session.view.SessionPickerActivity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function

/**
 * A class that handles ensuring, reading and clearing the active User Session.
 */
class UserSessionManager(private val activity: Activity,
                         private val sessionRepo: SessionRepository) {

    /**
     * Gets the current active session of the user or reports an error otherwise.
     * If there is no valid session, the user is asked to pick one.
     *
     * The session is considered active for 2 hours.
     *
     * @return a Single that will emit the current session or an error
     */
    fun getActiveSession(): Single<UserSession> {
        return sessionRepo
                .getActiveSession()
                .onErrorResumeNext(Function<Throwable, Single<UserSession>> { t ->
                    Log.e("UserSessionManager", "Error in active session: ${t.message ?: "unknown error!"}")
                    // Any error from the repository leads to a pick request. A confirmed pick
                    // reads the session again, while a refusal or missing session rights ends in
                    // an error.
                    requestSessionPick().flatMap(Function<Boolean, Single<UserSession>> {
                        if (it) {
                            sessionRepo.getActiveSession()
                        } else {
                            throw Exception("No active session and user denied to pick a new one")
                        }
                    })
                })
    }

    /**
     * Observe the session changes in live
     * @return an observable that emits the current session, or an empty one if there is none
     */
    fun observeSession(): Observable<UserSession> {
        return sessionRepo.observeSession()
    }

    /**
     * Replaced on every pick request, so only the latest request receives a result. Calling
     * onActivityResult with REQUEST_CODE before any request throws, because this is still unset.
     */
    private lateinit var emitter: SingleEmitter<Boolean>

    /**
     * Starts an activity for allowing the user to pick a user from a list of possible
     * users. After the user completes the action, the caller should pass the result
     * to [onActivityResult].
     *
     * The request code [REQUEST_CODE] is reserved and should be used
     * to handle the result of it.
     *
     *
     *  @return a single emitting whether a user was picked, or false if the session rights are missing
     */
    fun requestSessionPick(): Single<Boolean> {
        return sessionRepo
                .hasSessionRights()
                .flatMap(Function<Boolean, Single<Boolean>> {
                    if (it) {
                        Single.create(SingleOnSubscribe<Boolean> { e ->
                            emitter = e

                            activity.startActivityForResult(
                                    Intent(activity, SessionPickerActivity::class.java),
                                    REQUEST_CODE)
                        })
                    } else {
                        Single.just(false)
                    }
                })
    }

    /**
     * Default way of clearing the session.
     */
    fun clearSession(): Single<Boolean> {
        return sessionRepo.clearSession()
    }

    /**
     * The result handler function that should be called if you want the
     * session manager to track the result and handle it for you.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            if (!emitter.isDisposed()) {
                // Every result other than RESULT_OK, including a cancelled picker, is emitted as
                // false.
                emitter.onSuccess(resultCode == Activity.RESULT_OK)
            }
        }
    }

    internal companion object {
        /**
         * The result is matched on this value alone, so it must not clash with other request codes
         * used by the host activity.
         */
        const val REQUEST_CODE = 1243
    }
}
