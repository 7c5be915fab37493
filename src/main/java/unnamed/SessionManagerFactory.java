package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a SessionRepository from the session store and the rights repository. The component
 * wraps it in DoubleCheck, so the app shares one.
 */
public final class SessionManagerFactory implements Factory<SessionRepository> {
  private final Provider<SessionLocalDataSource> sessionLocalDataSourceProvider;

  private final Provider<RightsRepository> rightsRepositoryProvider;

  public SessionManagerFactory(Provider<SessionLocalDataSource> sessionLocalDataSourceProvider,
      Provider<RightsRepository> rightsRepositoryProvider) {
    this.sessionLocalDataSourceProvider = sessionLocalDataSourceProvider;
    this.rightsRepositoryProvider = rightsRepositoryProvider;
  }

  @Override
  public SessionRepository get() {
    return new SessionRepository(sessionLocalDataSourceProvider.get(),
        rightsRepositoryProvider.get());
  }

  public static SessionManagerFactory create(
      Provider<SessionLocalDataSource> sessionLocalDataSourceProvider,
      Provider<RightsRepository> rightsRepositoryProvider) {
    return new SessionManagerFactory(sessionLocalDataSourceProvider, rightsRepositoryProvider);
  }
}
