package unnamed

import android.util.Log
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) = error.logError()

}

/**
 * Logs only the error's class name, not its message or stack trace.
 */
private fun Throwable.logError() {
    Log.e("TAG", "DataModel error -> ${this::class.java.simpleName}")
}
