/*
 * Adapts PresenterModule.provideSessionPresenter to Dagger's Factory interface. Each get() reads
 * the Activity provider and then the SessionRepository provider, in that order. It passes both to
 * the module and returns its UserSessionManager. Whether the repository is shared depends only on
 * the provider the component hands in.
 */
package unnamed;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the UserSessionManager from PresenterModule for the bound activity and the shared
 * SessionRepository.
 */
public final class ProvideUserSessionManagerFactory implements Factory<UserSessionManager> {
  private final PresenterModule module;

  private final Provider<Activity> activityProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  public ProvideUserSessionManagerFactory(PresenterModule module,
      Provider<Activity> activityProvider, Provider<SessionRepository> sessionRepositoryProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public UserSessionManager get() {
    // A null module result fails here with NullPointerException instead of reaching the caller. No
    // instance is kept, so each call builds through the module again.
    return Preconditions.checkNotNull(module.provideSessionPresenter(activityProvider.get(),
        sessionRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideUserSessionManagerFactory create(PresenterModule module,
      Provider<Activity> activityProvider, Provider<SessionRepository> sessionRepositoryProvider) {
    return new ProvideUserSessionManagerFactory(module, activityProvider,
        sessionRepositoryProvider);
  }
}
