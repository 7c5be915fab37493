package unnamed;

import com.bratarel.session.view.SessionPickerActivity;

import dagger.android.AndroidInjector;

public abstract class SessionPickerSubcomponent {
  /**
   * Injector for SessionPickerActivity; its builder is seeded with the activity before build.
   */
  public interface SessionPickerInjector extends AndroidInjector<SessionPickerActivity> {
    abstract class SessionPickerSubcomponentBuilder extends AndroidInjector.Builder<SessionPickerActivity> {}
  }
}
