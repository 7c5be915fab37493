/*
 * Adapts the RightsRepository constructor to Dagger's Factory interface. Each get() pulls a
 * RightsLocalDataSource from the provider and wraps it.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a RightsRepository over the local rights source, a new one on every get().
 */
public final class SettingsHolderFactory implements Factory<RightsRepository> {
  private final Provider<RightsLocalDataSource> localDataSourceProvider;

  public SettingsHolderFactory(Provider<RightsLocalDataSource> localDataSourceProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public RightsRepository get() {
    // The provider is asked again on every call, so each repository gets whatever data source that
    // provider returns at that moment.
    return new RightsRepository(localDataSourceProvider.get());
  }

  public static SettingsHolderFactory create(
      Provider<RightsLocalDataSource> localDataSourceProvider) {
    return new SettingsHolderFactory(localDataSourceProvider);
  }
}
