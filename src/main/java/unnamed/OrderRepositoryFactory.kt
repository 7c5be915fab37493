/*
 * Hands out an OrderServiceImpl as the OrderRepository, a new instance on every call.
 */
package unnamed

class OrderRepositoryFactory {
    fun createRepository(): OrderRepository {
        return OrderServiceImpl()
    }
}
