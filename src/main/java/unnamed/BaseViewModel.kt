package unnamed

import android.databinding.ObservableField
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.Observable

/**
 * Adds a disposable container, a loading flag and a message stream to Observable for every screen
 * model.
 */
open class BaseViewModel : Observable() {

    private val disposables = CompositeDisposable()

    val loadingState = ObservableField(false)

    val messages: PublishSubject<Boolean> = PublishSubject.create()

    open fun clearDisposables() {
        disposables.clear()
    }

    /**
     * Called once the screen is done with the model: drops its subscriptions. Subclasses that
     * attached listeners remove them here.
     */
    open fun onCleared() {
        clearDisposables()
    }

    /**
     * Same as onCleared, under the name some screens use.
     */
    open fun clear() {
        onCleared()
    }

    /**
     * Null is ignored, so callers may pass a possibly absent subscription directly.
     */
    fun addDisposable(disposable: Disposable?) {
        if (disposable != null) {
            disposables.add(disposable)
        }
    }
}
