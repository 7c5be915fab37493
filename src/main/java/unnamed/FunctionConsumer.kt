package unnamed

import io.reactivex.functions.Consumer

/**
 * Wraps a lambda as a Consumer, passing each value through unchanged.
 */
class FunctionConsumer(private val funct :(Any?)->Unit):Consumer<Any?>{
    override fun accept(t: Any?) {
        funct(t)
    }

}
