package unnamed

import io.reactivex.functions.Consumer

/**
 * Rx error handler that only prints the stack trace; nothing rethrows.
 */
object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(e:Throwable){
        e.printStackTrace()
    }
}
