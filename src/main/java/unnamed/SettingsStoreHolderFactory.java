package unnamed;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a RightsLocalDataSource over the MachineRepository from the given provider, a new one on
 * every get().
 */
public final class SettingsStoreHolderFactory implements Factory<RightsLocalDataSource> {
  private final Provider<MachineRepository> dbProvider;

  public SettingsStoreHolderFactory(Provider<MachineRepository> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public RightsLocalDataSource get() {
    return new RightsLocalDataSource(dbProvider.get());
  }

  public static SettingsStoreHolderFactory create(Provider<MachineRepository> dbProvider) {
    return new SettingsStoreHolderFactory(dbProvider);
  }
}
