/*
 * An RxJava error handler that turns any Throwable into false.
 */
package unnamed

import io.reactivex.functions.Function

internal object ErrorToFalseMapper : Function<Throwable, Boolean> {

    fun returnFalse(it: Throwable) = false

    override fun apply(o: Throwable) = returnFalse(o)
}
