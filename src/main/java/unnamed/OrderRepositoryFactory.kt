package unnamed

class OrderRepositoryFactory {
    /**
     * Returns a new OrderServiceImpl on every call; nothing is cached.
     */
    fun createRepository(): OrderService2 {
        return OrderServiceImpl()
    }
}
