package unnamed;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps subscriptions that outlive the screen which started them, such as a token fetch.
 */
public final class RxUtils {

    private static final CompositeDisposable subscriptions = new CompositeDisposable();

    private RxUtils() {
    }

    public static void subscribe(Disposable disposable) {
        subscriptions.add(disposable);
    }

    /**
     * Drops a finished subscription from the container without disposing it.
     */
    public static void release(Disposable disposable) {
        subscriptions.delete(disposable);
    }
}
