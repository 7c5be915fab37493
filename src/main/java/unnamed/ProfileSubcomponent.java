package unnamed;

import dagger.android.AndroidInjector;

public abstract class ProfileSubcomponent {
  /**
   * Injector for OrdersFragment; its builder is seeded with the fragment before build.
   */
  public interface ProfileInjector extends AndroidInjector<OrdersFragment> {
    abstract class ProfileSubcomponentBuilder extends AndroidInjector.Builder<OrdersFragment> {}
  }
}
