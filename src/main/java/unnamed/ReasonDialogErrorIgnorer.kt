/*
 * Consumer that discards every throwable passed to it without logging.
 */
package unnamed

import io.reactivex.functions.Consumer

object ReasonDialogErrorIgnorer: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // errors are ignored
    }
}
