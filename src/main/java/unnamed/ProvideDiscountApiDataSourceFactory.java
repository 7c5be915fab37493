/*
 * Builds a new DiscountApiDataSource on each get over the service from its provider, with no null
 * check and no caching; in the component that provider is the cached API service, so every data
 * source shares one service.
 */
package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideDiscountApiDataSourceFactory implements Factory<DiscountApiDataSource> {
  private final Provider<DiscountApiService> provider;

  public ProvideDiscountApiDataSourceFactory(Provider<DiscountApiService> provider) {
    this.provider = provider;
  }

  @Override
  public DiscountApiDataSource get() {
    return provideSessionHolder();
  }

  public DiscountApiDataSource provideSessionHolder() {
    return new DiscountApiDataSource(provider.get());
  }

  public static ProvideDiscountApiDataSourceFactory create(Provider<DiscountApiService> provider) {
    return new ProvideDiscountApiDataSourceFactory(provider);
  }
}
