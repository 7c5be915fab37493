package unnamed

/**
 * Wraps a lambda as a bao, passing each value through unchanged.
 */
class FunctionConsumer(private val funct :(Any?)->Unit):bao<Any?>{
    override fun accept(t: Any?) {
        funct(t)
    }

}
