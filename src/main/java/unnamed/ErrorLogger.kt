package unnamed

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Rx error handler that logs the class name and prints the stack trace; nothing rethrows.
 */
object ErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        error.logError()
        logError(error)
    }

    fun logError(e:Throwable){
        e.printStackTrace()
    }

}

/**
 * Logs only the error's class name, not its message or stack trace.
 */
private fun Throwable.logError() {
    Log.e("TAG", "DataModel error -> ${this::class.java.simpleName}")
}
