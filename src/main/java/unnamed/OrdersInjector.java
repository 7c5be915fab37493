/*
 * Stores the given OrderService in the fragment's orderDataModel field, with no checks.
 */
package unnamed;

/**
 * Members injector of OrdersFragment.
 */
public final class OrdersInjector {
  public static void inject(OrdersFragment instance, OrderService orderDataModel) {
    instance.orderDataModel = orderDataModel;
  }
}
