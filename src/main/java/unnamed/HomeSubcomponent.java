package unnamed;

import com.bratarel.HomeActivity;

import dagger.android.AndroidInjector;

public abstract class HomeSubcomponent {
  /**
   * Injector for HomeActivity; its builder is seeded with the activity before build.
   */
  public interface HomeInjector extends AndroidInjector<HomeActivity> {
    abstract class HomeSubcomponentBuilder extends AndroidInjector.Builder<HomeActivity> {}
  }
}
