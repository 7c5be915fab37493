package unnamed;

/**
 * Supplies DiscountRepository from a local and an API data source. Both factories the component
 * passes build new sources on each get.
 */
public final class ProvideDiscountRepositoryFactory implements ProvisionFactory<DiscountRepository> {
  private final DiscountModule module;

  private final InstanceProvider<DiscountLocalDataSource> localDataSourceProvider;

  private final InstanceProvider<DiscountApiDataSource> apiDataSourceProvider;

  public ProvideDiscountRepositoryFactory(DiscountModule module,
      InstanceProvider<DiscountLocalDataSource> localDataSourceProvider,
      InstanceProvider<DiscountApiDataSource> apiDataSourceProvider) {
    this.module = module;
    this.localDataSourceProvider = localDataSourceProvider;
    this.apiDataSourceProvider = apiDataSourceProvider;
  }

  @Override
  public DiscountRepository get() {
    return provideSessionStore();
  }

  public DiscountRepository provideSessionStore() {
    return NullChecks.checkNotNull(module.provideDiscountRepository(localDataSourceProvider.get(), apiDataSourceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDiscountRepositoryFactory create(DiscountModule module,
      InstanceProvider<DiscountLocalDataSource> localDataSourceProvider,
      InstanceProvider<DiscountApiDataSource> apiDataSourceProvider) {
    return new ProvideDiscountRepositoryFactory(module, localDataSourceProvider, apiDataSourceProvider);
  }
}
