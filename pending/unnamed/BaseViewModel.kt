package unnamed

import java.util.Observable

/**
 * Adds a disposable container, a loading flag and a message stream to Observable for every screen
 * model.
 */
open class BaseViewModel : Observable() {

    private val disposables = azz()

    val loadingState = bb(false)

    val messages: PublishSubject<Boolean> = PublishSubject.create()

    open fun clearDisposables() {
        disposables.c()
    }

    /**
     * Null is ignored, so callers may pass a possibly absent subscription directly.
     */
    fun addDisposable(disposable: baa?) {
        if (disposable != null) {
            disposables.a(disposable)
        }
    }
}
