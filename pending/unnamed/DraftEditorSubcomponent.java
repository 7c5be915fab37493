package unnamed;

import dagger.android.AndroidInjector;

public abstract class DraftEditorSubcomponent {
  /**
   * Injector for TableListingFragment2; its builder is seeded with the fragment before build.
   */
  public interface DraftEditorInjector extends AndroidInjector<TableListingFragment2> {
    abstract class DraftEditorSubcomponentBuilder
        extends AndroidInjector.Builder<TableListingFragment2> {}
  }
}
