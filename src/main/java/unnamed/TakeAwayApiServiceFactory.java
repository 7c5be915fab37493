package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies TakeawayApiService from TakeAwayModule over the Retrofit. The component uses the
 * static create path, which asks the module on every call.
 */
public final class TakeAwayApiServiceFactory implements Factory<TakeawayApiService> {
  private final TakeAwayModule module;

  private final Provider<Retrofit> retrofitProvider;

  public TakeAwayApiServiceFactory(TakeAwayModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TakeawayApiService get() {
    return create(module, retrofitProvider.get());
  }

  public static TakeawayApiService create(TakeAwayModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideTakeawayApiService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
