package unnamed;

import android.app.Application;

/**
 * Builds DiscountLocalDataSource from the Application. The component does not wrap this factory.
 */
public final class ProvideDiscountLocalDataSourceFactory implements ProvisionFactory<DiscountLocalDataSource> {
  private final InstanceProvider<Application> applicationProvider;

  public ProvideDiscountLocalDataSourceFactory(InstanceProvider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DiscountLocalDataSource get() {
    return provideSessionPrefs();
  }

  /**
   * A new instance on every call, so each repository build gets its own local source.
   */
  public DiscountLocalDataSource provideSessionPrefs() {
    return new DiscountLocalDataSource(applicationProvider.get());
  }

  public static ProvideDiscountLocalDataSourceFactory create(InstanceProvider<Application> applicationProvider) {
    return new ProvideDiscountLocalDataSourceFactory(applicationProvider);
  }
}
