/*
 * Dagger module supplying unscoped ActivityHolder and UserSessionManager instances built from an
 * Activity binding, the latter also taking a SessionRepository.
 */
package unnamed

import android.app.Activity
import dagger.Module
import dagger.Provides

@Module
class PresenterModule {

    @Provides
    fun provideActivityPresenter(activity: Activity): ActivityHolder {
        return ActivityHolder(activity)
    }

    @Provides
    fun provideSessionPresenter(activity: Activity, sessionRepo: SessionRepository): UserSessionManager {
        return UserSessionManager(activity, sessionRepo)
    }
}
