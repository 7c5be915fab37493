package unnamed;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the SessionLocalDataSource from the Application and a JsonConverter. Not scoped: every
 * get() makes a new one, all reading the same "user_session_pref" preferences.
 */
public final class ExecutorModule implements Factory<SessionLocalDataSource> {
  private final Provider<Application> applicationProvider;

  private final Provider<JsonConverter> jsonConverterProvider;

  public ExecutorModule(Provider<Application> applicationProvider,
      Provider<JsonConverter> jsonConverterProvider) {
    this.applicationProvider = applicationProvider;
    this.jsonConverterProvider = jsonConverterProvider;
  }

  @Override
  public SessionLocalDataSource get() {
    return new SessionLocalDataSource(applicationProvider.get(), jsonConverterProvider.get());
  }

  public static ExecutorModule create(Provider<Application> applicationProvider,
      Provider<JsonConverter> jsonConverterProvider) {
    return new ExecutorModule(applicationProvider, jsonConverterProvider);
  }
}
