/*
 * Adapts ApiModule.createHttpClient to Dagger's Factory interface. Each get() takes the
 * SessionPreferences, the LanguageManager and the SessionLocalDataSource from their providers, in
 * that order, and passes them to the module. The factory itself keeps no client.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Supplies the OkHttpClient from ApiModule, built from the session preferences, the language and
 * the staff session store. The component wraps it in DoubleCheck.
 */
public final class RetrofitBuilderFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<SessionPreferences> preferencesProvider;

  private final Provider<LanguageManager> languageProvider;

  private final Provider<SessionLocalDataSource> sessionLocalDataSourceProvider;

  public RetrofitBuilderFactory(ApiModule module, Provider<SessionPreferences> preferencesProvider,
      Provider<LanguageManager> languageProvider,
      Provider<SessionLocalDataSource> sessionLocalDataSourceProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.languageProvider = languageProvider;
    this.sessionLocalDataSourceProvider = sessionLocalDataSourceProvider;
  }

  @Override
  public OkHttpClient get() {
    // Because the binding is not marked @Nullable, a null from createHttpClient is rejected with a
    // NullPointerException carrying this message. Every call reaches the module, so any single
    // shared instance comes from the component's wrapping.
    return Preconditions.checkNotNull(module.createHttpClient(preferencesProvider.get(),
        languageProvider.get(), sessionLocalDataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point for the component; it only forwards the module and the three providers to
   * the constructor.
   */
  public static RetrofitBuilderFactory create(ApiModule module,
      Provider<SessionPreferences> preferencesProvider, Provider<LanguageManager> languageProvider,
      Provider<SessionLocalDataSource> sessionLocalDataSourceProvider) {
    return new RetrofitBuilderFactory(module, preferencesProvider, languageProvider,
        sessionLocalDataSourceProvider);
  }
}
