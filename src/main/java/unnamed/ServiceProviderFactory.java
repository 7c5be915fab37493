/*
 * Dagger factory that builds a CommonApiService. get delegates to createService, which passes a
 * Retrofit from the provider to the module's createCommonApiService and throws if that returns
 * null. Nothing is cached here, so each get call asks the module again.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ServiceProviderFactory implements Factory {
  private final CommonApiServiceProvider module;
  private final Provider<Retrofit> retrofitProvider;

  public ServiceProviderFactory(CommonApiServiceProvider module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return createService();
  }

  public CommonApiService createService() {
    return Preconditions.checkNotNull(
        module.createCommonApiService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceProviderFactory create(CommonApiServiceProvider module, Provider<Retrofit> retrofitProvider) {
    return new ServiceProviderFactory(module, retrofitProvider);
  }
}
