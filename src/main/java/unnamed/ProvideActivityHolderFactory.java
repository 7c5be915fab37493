/*
 * Adapts PresenterModule.provideActivityPresenter to Dagger's Factory interface. The component
 * builds it through create(), and each get() takes the current Activity from its provider, passes
 * it to the module and returns the result.
 */
package unnamed;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the ActivityHolder from PresenterModule for the bound activity.
 */
public final class ProvideActivityHolderFactory implements Factory<ActivityHolder> {
  private final PresenterModule module;

  private final Provider<Activity> activityProvider;

  public ProvideActivityHolderFactory(PresenterModule module, Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ActivityHolder get() {
    // If the module returns null, this throws NullPointerException with the message below. Nothing
    // is cached here, so every get() asks the module again.
    return Preconditions.checkNotNull(module.provideActivityPresenter(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideActivityHolderFactory create(PresenterModule module,
      Provider<Activity> activityProvider) {
    return new ProvideActivityHolderFactory(module, activityProvider);
  }
}
