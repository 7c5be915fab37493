/*
 * Writes the given SessionRepository straight into SessionPickerActivity's sessionRepo field; the
 * instance must be non-null.
 */
package unnamed;

import com.bratarel.session.view.SessionPickerActivity;

/**
 * Members injector of SessionPickerActivity.
 */
public final class SessionPickerActivityInjector {
  public static void inject(SessionPickerActivity instance, SessionRepository sessionRepo) {
    instance.sessionRepo = sessionRepo;
  }
}
