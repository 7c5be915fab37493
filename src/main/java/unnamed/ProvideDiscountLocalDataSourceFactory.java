/*
 * Constructs a new DiscountLocalDataSource from the Application on every get, with no module call
 * and no null check. The component leaves it unscoped, but reads it only through the cached
 * discount repository, so one instance is made per component.
 */
package unnamed;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProvideDiscountLocalDataSourceFactory implements Factory<DiscountLocalDataSource> {
  private final Provider<Application> applicationProvider;

  public ProvideDiscountLocalDataSourceFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DiscountLocalDataSource get() {
    return provideSessionPrefs();
  }

  public DiscountLocalDataSource provideSessionPrefs() {
    return new DiscountLocalDataSource(applicationProvider.get());
  }

  public static ProvideDiscountLocalDataSourceFactory create(Provider<Application> applicationProvider) {
    return new ProvideDiscountLocalDataSourceFactory(applicationProvider);
  }
}
