package unnamed;

/**
 * Supplies DiscountApiService from DiscountModule using the RestClient. In the component the
 * RestClient provider is the shared retrofitProvider.
 */
public final class ProvideDiscountApiServiceFactory implements ProvisionFactory<DiscountApiService> {
  private final DiscountModule module;

  private final InstanceProvider<RestClient> sessionProvider;

  public ProvideDiscountApiServiceFactory(
      DiscountModule module, InstanceProvider<RestClient> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public DiscountApiService get() {
    return provideSession();
  }

  /**
   * Asks the module on every call; whether the result is reused depends on the wrapper around this
   * factory.
   */
  public DiscountApiService provideSession() {
    return NullChecks.checkNotNull(module.provideDiscountApi(sessionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDiscountApiServiceFactory create(DiscountModule module,
      InstanceProvider<RestClient> sessionProvider) {
    return new ProvideDiscountApiServiceFactory(module, sessionProvider);
  }
}
