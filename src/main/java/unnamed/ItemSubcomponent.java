/*
 * Declares the injector and seeding builder types for TableOrderFragment; the home subcomponent
 * implements both.
 */
package unnamed;

import dagger.android.AndroidInjector;

public abstract class ItemSubcomponent {
  public interface ItemInjector extends AndroidInjector<TableOrderFragment> {
    abstract class ItemSubcomponentBuilder
        extends AndroidInjector.Builder<TableOrderFragment> {}
  }
}
