package unnamed;

/**
 * Wraps the DiscountApiService in a DiscountApiDataSource. The service provider is the cached one
 * from the component.
 */
public final class ProvideDiscountApiDataSourceFactory implements ProvisionFactory<DiscountApiDataSource> {
  private final InstanceProvider<DiscountApiService> provider;

  public ProvideDiscountApiDataSourceFactory(InstanceProvider<DiscountApiService> provider) {
    this.provider = provider;
  }

  @Override
  public DiscountApiDataSource get() {
    return provideSessionHolder();
  }

  /**
   * Builds a new DiscountApiDataSource on every call.
   */
  public DiscountApiDataSource provideSessionHolder() {
    return new DiscountApiDataSource(provider.get());
  }

  public static ProvideDiscountApiDataSourceFactory create(InstanceProvider<DiscountApiService> provider) {
    return new ProvideDiscountApiDataSourceFactory(provider);
  }
}
