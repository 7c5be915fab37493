/*
 * Sets the takeAwayDataModel field on a TakeAwayListingFragment by assigning the given model
 * directly.
 */
package unnamed;

/**
 * Members injector of TakeAwayListingFragment.
 */
public final class TakeAwayListingInjector {
  public static void inject(TakeAwayListingFragment instance, TakeAwayDataModel takeAwayDataModel) {
    instance.takeAwayDataModel = takeAwayDataModel;
  }
}
