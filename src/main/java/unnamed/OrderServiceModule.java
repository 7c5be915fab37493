/*
 * A Dagger factory that builds an OrderRepository by calling createRepository on the wrapped
 * OrderRepositoryFactory inside get. A null result throws a NullPointerException with the message
 * below.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the order repository from OrderRepositoryFactory, a new one on every call.
 */
public final class OrderServiceModule implements Factory<OrderRepository> {
  private final OrderRepositoryFactory module;

  public OrderServiceModule(OrderRepositoryFactory module) {
    this.module = module;
  }

  @Override
  public OrderRepository get() {
    return provideService(module);
  }

  public static OrderRepository provideService(OrderRepositoryFactory module) {
    return Preconditions.checkNotNull(module.createRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
