package unnamed;

import dagger.android.AndroidInjector;

public abstract class DraftEditorSubcomponent {
  /**
   * Injector for WaitingListFragment; its builder is seeded with the fragment before build.
   */
  public interface DraftEditorInjector extends AndroidInjector<WaitingListFragment> {
    abstract class DraftEditorSubcomponentBuilder
        extends AndroidInjector.Builder<WaitingListFragment> {}
  }
}
