/*
 * Each get calls AppModule.provideDbManager with the current Application and returns the result
 * unchanged; the constructor and create only store their two arguments, so nothing runs until get.
 * A null result fails at checkNotNull with a NullPointerException naming the @Provides rule.
 */
package unnamed;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies MachineRepository from AppModule using the Application. The component wraps it in
 * DoubleCheck before the settings and rights chains read it.
 */
public final class ProvideDbManagerFactory implements Factory<MachineRepository> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ProvideDbManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MachineRepository get() {
    return provideSettingsStore();
  }

  public MachineRepository provideSettingsStore() {
    return Preconditions.checkNotNull(module.provideDbManager(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideDbManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ProvideDbManagerFactory(module, applicationProvider);
  }
}
