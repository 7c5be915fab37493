package unnamed;

import android.app.Application;

/**
 * Supplies DbManager from AppModule using the Application. The component wraps it in
 * CachedProvider before the settings and rights chains read it.
 */
public final class ProvideDbManagerFactory implements ProvisionFactory<DbManager> {
  private final AppModule module;

  private final InstanceProvider<Application> applicationProvider;

  public ProvideDbManagerFactory(AppModule module, InstanceProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DbManager get() {
    return provideSettingsStore();
  }

  public DbManager provideSettingsStore() {
    return NullChecks.checkNotNull(module.provideDbManager(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDbManagerFactory create(AppModule module,
      InstanceProvider<Application> applicationProvider) {
    return new ProvideDbManagerFactory(module, applicationProvider);
  }
}
