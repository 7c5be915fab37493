package unnamed;

import android.app.Activity;

import com.bratarel.MCookApp;

import dagger.android.DispatchingAndroidInjector;

/**
 * Members injector of MCookApp: hands it the activity dispatcher it returns from
 * activityInjector().
 */
public final class AppInjector {
  public static void inject(MCookApp instance, DispatchingAndroidInjector<Activity> activityTracker) {
    instance.activityTracker = activityTracker;
  }
}
