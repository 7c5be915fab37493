package unnamed

import io.reactivex.functions.Consumer

/**
 * Load failures are logged; the reason list is left without an adapter.
 */
object ReasonDialogErrorSink: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // errors are logged
        throwable.printStackTrace()
    }
}
