package unnamed

import com.bratarel.models.StaffUser

class SessionRepository(
        private val sessionLocalDS: SessionLocalDataSource,
        private val rightsRepo: RightsRepository
) {
    private val sessionSubject: bes<Boolean> = bes.i()

    fun getActiveSession(): azq<UserSession> {
        return hasSessionRights().a(bap<Boolean, azq<UserSession>> {
            if (it) {
                sessionLocalDS
                        .getActiveSession()
                        .c(bao<Throwable> { err ->
                            if (err is SessionExpiredException) {
                                // Only expiry clears the stored session and notifies observers.
                                // Other errors leave the stored session and subscribers untouched.
                                sessionLocalDS.clearSession()
                                sessionSubject.a_(false)
                            }
                        })
            } else {
                // Without who_am_i rights, any stored session is cleared and an empty session is
                // returned. Subscribers are not notified, because observeSession reacts to each
                // notification by calling getActiveSession again.
                clearSession(false).b(bap<Boolean, UserSession> { UserSession.empty() })
            }
        })
    }

    fun hasSessionRights(): azq<Boolean> {
        return rightsRepo.hasRights("who_am_i")
    }

    fun addActiveSession(staffUser: StaffUser): azq<Boolean> {
        return sessionLocalDS
                .addActiveSession(staffUser)
                .b(bao<Boolean> {
                    sessionSubject.a_(true)
                })
    }

    fun observeSession(): azk<UserSession> {
        return sessionSubject
                .a(bap<Boolean, azk<UserSession>> {
                    getActiveSession()
                            .j_()
                            .d(UserSession.empty())
                }).e(getSession() ?: UserSession.empty())
    }

    fun clearSession(notifySubscribers: Boolean = true): azq<Boolean> {
        return azq.a(azt<Boolean> { emitter ->
            sessionLocalDS.clearSession()
            if (notifySubscribers) {
                sessionSubject.a_(false)
            }
            emitter.a(true)
        })
    }

    fun getSession(): UserSession? {
        return sessionLocalDS.getSession()
    }
}
