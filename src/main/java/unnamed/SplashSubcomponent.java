package unnamed;

import com.bratarel.SplashActivity;

import dagger.android.AndroidInjector;

public abstract class SplashSubcomponent {
  /**
   * Injector for SplashActivity; its builder is seeded with the activity before build.
   */
  public interface SplashInjector extends AndroidInjector<SplashActivity> {
    abstract class SplashSubcomponentBuilder extends AndroidInjector.Builder<SplashActivity> {}
  }
}
