package unnamed;

/**
 * Members injector of the final-order fragment: its DiscountRepository and UserSessionManager.
 */
public final class OrderFragmentInjector {
  public static void inject(OrderFragment instance, DiscountRepository discountRepository) {
    instance.discountRepository = discountRepository;
  }

  public static void inject(OrderFragment instance, UserSessionManager userSessionManager) {
    instance.userSessionManager = userSessionManager;
  }
}
