package unnamed;

import android.support.v4.app.Fragment;

import com.bratarel.HomeActivity;

import dagger.android.DispatchingAndroidInjector;

/**
 * Members injector of HomeActivity: the fragment dispatcher, the UserSessionManager and the
 * RightsRepository (held in its rightsRepository field).
 */
public final class HomeActivityInjector {
  public static void inject(HomeActivity instance, DispatchingAndroidInjector<Fragment> fragmentRouter) {
    instance.fragmentRouter = fragmentRouter;
  }

  public static void inject(HomeActivity instance, UserSessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void inject(HomeActivity instance, RightsRepository rightsRepository) {
    instance.rightsRepository = rightsRepository;
  }
}
