/*
 * Sets the session repository field on a SplashActivity instance by assigning the given object
 * directly.
 */
package unnamed;

import com.bratarel.SplashActivity;

/**
 * Members injector of SplashActivity.
 */
public final class SplashActivityInjector {
  public static void inject(SplashActivity instance, SessionRepository sessionRepository) {
    instance.sessionRepository = sessionRepository;
  }
}
