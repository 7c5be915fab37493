package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Supplies the Context for the component by handing the Application to AppModule. It keeps no
 * result, so any reuse comes from the wrapper the component puts around it.
 */
public final class ProvideContextFactory implements ProvisionFactory<Context> {
  private final AppModule module;

  private final InstanceProvider<Application> applicationProvider;

  public ProvideContextFactory(AppModule module, InstanceProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext();
  }

  public Context provideContext() {
    return NullChecks.checkNotNull(module.provideContext(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideContextFactory create(AppModule module,
      InstanceProvider<Application> applicationProvider) {
    return new ProvideContextFactory(module, applicationProvider);
  }
}
