/*
 * Declares the injector and seeding builder types for OrderBucketFragment, implemented inside the
 * root component.
 */
package unnamed;

import dagger.android.AndroidInjector;

public abstract class DraftsSubcomponent {
  public interface DraftsInjector extends AndroidInjector<OrderBucketFragment> {
    abstract class DraftsSubcomponentBuilder extends AndroidInjector.Builder<OrderBucketFragment> {}
  }
}
