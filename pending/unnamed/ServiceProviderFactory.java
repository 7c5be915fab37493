package unnamed;

/**
 * Every get() asks retrofitProvider for an instance and builds a new service; nothing is cached
 * here.
 */
public final class ServiceProviderFactory implements Factory {
  private final CommonApiServiceProvider module;
  private final InstanceProvider<Retrofit> retrofitProvider;

  public ServiceProviderFactory(CommonApiServiceProvider module, InstanceProvider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return createService();
  }

  public CommonApiService createService() {
    // A null from the module fails with this message instead of being returned.
    return Preconditions.checkNotNull(
        module.createCommonApiService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceProviderFactory create(CommonApiServiceProvider module, InstanceProvider<Retrofit> retrofitProvider) {
    return new ServiceProviderFactory(module, retrofitProvider);
  }
}
