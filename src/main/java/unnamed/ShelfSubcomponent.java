package unnamed;

import dagger.android.AndroidInjector;

public abstract class ShelfSubcomponent {
  /**
   * Injector for TableListingFragment; its builder is seeded with the fragment before build.
   */
  public interface ShelfInjector extends AndroidInjector<TableListingFragment> {
    abstract class ShelfSubcomponentBuilder extends AndroidInjector.Builder<TableListingFragment> {}
  }
}
