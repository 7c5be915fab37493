package unnamed;

import dagger.android.AndroidInjector;

public abstract class ArticleFragmentSubcomponent {
  /**
   * Injector for TakeAwayListingFragment; its builder is seeded with the fragment before build.
   */
  public interface ArticleFragmentInjector extends AndroidInjector<TakeAwayListingFragment> {
    abstract class ArticleFragmentSubcomponentBuilder extends AndroidInjector.Builder<TakeAwayListingFragment> {}
  }
}
