/*
 * Joins a local and an API discount data source into a DiscountRepository through
 * DiscountModule.provideDiscountRepository. Each get reads both providers, local first, and a null
 * result throws NullPointerException. Nothing is cached here; under the component's DoubleCheck
 * the first get builds one local source, one API source and the repository, and later gets reuse
 * that repository.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDiscountRepositoryFactory implements Factory<DiscountRepository> {
  private final DiscountModule module;

  private final Provider<DiscountLocalDataSource> localDataSourceProvider;

  private final Provider<DiscountApiDataSource> apiDataSourceProvider;

  public ProvideDiscountRepositoryFactory(DiscountModule module,
      Provider<DiscountLocalDataSource> localDataSourceProvider,
      Provider<DiscountApiDataSource> apiDataSourceProvider) {
    this.module = module;
    this.localDataSourceProvider = localDataSourceProvider;
    this.apiDataSourceProvider = apiDataSourceProvider;
  }

  @Override
  public DiscountRepository get() {
    return provideSessionStore();
  }

  public DiscountRepository provideSessionStore() {
    return Preconditions.checkNotNull(module.provideDiscountRepository(localDataSourceProvider.get(), apiDataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDiscountRepositoryFactory create(DiscountModule module,
      Provider<DiscountLocalDataSource> localDataSourceProvider,
      Provider<DiscountApiDataSource> apiDataSourceProvider) {
    return new ProvideDiscountRepositoryFactory(module, localDataSourceProvider, apiDataSourceProvider);
  }
}
