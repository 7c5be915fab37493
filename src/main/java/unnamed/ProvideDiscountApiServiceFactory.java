/*
 * Asks DiscountModule.provideDiscountApi for a service on each get and reads the Retrofit only
 * then, so creating the factory touches neither. It caches nothing; the component's DoubleCheck
 * wrapper limits the module call to one. A null service raises NullPointerException with the
 * @Provides message.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies DiscountApiService from DiscountModule using the Retrofit. In the component the
 * Retrofit provider is the shared retrofitProvider.
 */
public final class ProvideDiscountApiServiceFactory implements Factory<DiscountApiService> {
  private final DiscountModule module;

  private final Provider<Retrofit> sessionProvider;

  public ProvideDiscountApiServiceFactory(
      DiscountModule module, Provider<Retrofit> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public DiscountApiService get() {
    return provideSession();
  }

  public DiscountApiService provideSession() {
    return Preconditions.checkNotNull(module.provideDiscountApi(sessionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDiscountApiServiceFactory create(DiscountModule module,
      Provider<Retrofit> sessionProvider) {
    return new ProvideDiscountApiServiceFactory(module, sessionProvider);
  }
}
