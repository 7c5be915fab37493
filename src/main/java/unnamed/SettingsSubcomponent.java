package unnamed;

import dagger.android.AndroidInjector;

public abstract class SettingsSubcomponent {
  /**
   * Injector for OrderFragment; its builder is seeded with the fragment before build.
   */
  public interface SettingsInjector extends AndroidInjector<OrderFragment> {
    abstract class SettingsSubcomponentBuilder extends AndroidInjector.Builder<OrderFragment> {}
  }
}
