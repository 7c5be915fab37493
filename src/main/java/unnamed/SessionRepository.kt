/*
 * Adds rights gating and change notifications on top of the local session store. Without the
 * "who_am_i" right, the stored session is cleared quietly and an empty session is emitted. With
 * it, the stored session is returned, and an expired one is cleared and announced. The subject
 * carries true when a session is added and false when one is cleared.
 */
package unnamed

import com.bratarel.models.StaffUser
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject

class SessionRepository(
        private val sessionLocalDS: SessionLocalDataSource,
        private val rightsRepo: RightsRepository
) {
    private val sessionSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun getActiveSession(): Single<UserSession> {
        return hasSessionRights().flatMap(Function<Boolean, Single<UserSession>> {
            if (it) {
                sessionLocalDS
                        .getActiveSession()
                        .doOnError(Consumer<Throwable> { err ->
                            if (err is SessionExpiredException) {
                                // Only the expiry error clears the store. Other errors, such as
                                // having no stored session, pass through unchanged.
                                sessionLocalDS.clearSession()
                                sessionSubject.onNext(false)
                            }
                        })
            } else {
                // Passing false keeps this clear off the subject, so observers are not told.
                clearSession(false).map(Function<Boolean, UserSession> { UserSession.empty() })
            }
        })
    }

    fun hasSessionRights(): Single<Boolean> {
        return rightsRepo.hasRights("who_am_i")
    }

    fun addActiveSession(staffUser: StaffUser): Single<Boolean> {
        return sessionLocalDS
                .addActiveSession(staffUser)
                .doOnSuccess(Consumer<Boolean> {
                    sessionSubject.onNext(true)
                })
    }

    fun observeSession(): Observable<UserSession> {
        return sessionSubject
                .flatMap(Function<Boolean, Observable<UserSession>> {
                    getActiveSession()
                            .toObservable()
                            .onErrorReturnItem(UserSession.empty())
                }).startWith(getSession() ?: UserSession.empty())
    }

    fun clearSession(notifySubscribers: Boolean = true): Single<Boolean> {
        return Single.create(SingleOnSubscribe<Boolean> { emitter ->
            sessionLocalDS.clearSession()
            if (notifySubscribers) {
                sessionSubject.onNext(false)
            }
            emitter.onSuccess(true)
        })
    }

    fun getSession(): UserSession? {
        return sessionLocalDS.getSession()
    }
}
