package unnamed;

import dagger.android.AndroidInjector;

public abstract class DashboardSubcomponent {
  /**
   * Injector for DashboardFragment; its builder is seeded with the fragment before build.
   */
  public interface DashboardInjector extends AndroidInjector<DashboardFragment> {
    abstract class DashboardSubcomponentBuilder extends AndroidInjector.Builder<DashboardFragment> {}
  }
}
