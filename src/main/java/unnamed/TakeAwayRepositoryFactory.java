package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies TakeAwayRepository from TakeAwayModule over the API service. The component uses the
 * static create path, which asks the module on every call.
 */
public final class TakeAwayRepositoryFactory implements Factory<TakeAwayRepository> {
  private final TakeAwayModule module;

  private final Provider<TakeawayApiService> apiServiceProvider;

  public TakeAwayRepositoryFactory(TakeAwayModule module,
      Provider<TakeawayApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TakeAwayRepository get() {
    return create(module, apiServiceProvider.get());
  }

  public static TakeAwayRepository create(TakeAwayModule module,
      TakeawayApiService takeawayApiService) {
    return Preconditions.checkNotNull(module.provideTakeawayRepository(takeawayApiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
