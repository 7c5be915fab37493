/*
 * Keeps a MenuCart of menu items and turns a scanned order into cart items by looking each item up
 * in MenuRepository. prepareScannedOrder copies the scanned quantity, toppings, size and comments
 * onto each looked-up item and drops items whose lookup fails. It then adds the survivors to the
 * cart in one batch on the main thread. The other methods clear the cart or read its contents and
 * quantity.
 */
package unnamed

import android.util.Log
import com.bratarel.menu.model.MenuItem
import com.bratarel.order.model.ScannedOrder
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class ScannedOrderManager(iBucketRepository: MenuCart, private val menuRepository: MenuRepository) {
    private var bucketRepository: MenuCart? = iBucketRepository

    fun updateItems(items: List<MenuItem>?) {
        bucketRepository?.addItems(items)
    }

    fun clearBucket() {
        bucketRepository?.clear()
    }

    fun resetBucket() {
        bucketRepository?.let { repository ->
            repository.clearTables()
        }

    }

    fun clearAll() {
        clearBucket()
        resetBucket()
    }

    /**
     * Without a cart, the count stream emits a single 0.
     */
    fun getBucketCount() = bucketRepository?.observeQuantity() ?: Observable.just(0)

    /**
     * Blocks the caller until the cart's table-item stream emits once.
     */
    fun getBucketItems() = bucketRepository?.observeTableItems()
            ?.blockingFirst()

    fun getSavedItems() = bucketRepository?.observeItems()
            ?.blockingFirst()

    fun prepareScannedOrder(scannedOrder: ScannedOrder, type: String?): Observable<Boolean> {
        Log.e("TAG", "prepareScannedOrder")
        return Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            emitter.setDisposable(Observable.just(scannedOrder.items)
                    .subscribeOn(Schedulers.io())
                    .flatMapIterable(Function<List<MenuItem>, List<MenuItem>> { it })
                    .flatMap(Function<MenuItem, Observable<MenuItem>> {
                        Log.e("TAG", "item is " + it.id)
                        menuRepository.getMenuItemById2(it.id ?: 0, type)
                                .flatMap(Function<MenuItem, Observable<MenuItem>> { item ->
                                    item.item_quantity = it.item_quantity
                                    item.topping = it.topping
                                    item.item_size = it.item_size
                                    item.topping_ids = it.topping_ids
                                    item.comments = it.comments
                                    Observable.just(item)
                                })
                                // failed lookups become empty items, dropped by the id filter below
                                .onErrorReturn(Function<Throwable, MenuItem> { MenuItem() })
                    })
                    .filter(Predicate<MenuItem> { (it.id ?: 0) > 0 })
                    .toList()
                    .toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<List<MenuItem>> {
                        Log.e("TAG", "items after processing -> ${it.size}")
                        bucketRepository?.addItems(it)
                        emitter.onNext(true)
                        emitter.onComplete()
                    }, Consumer<Throwable> {
                        Log.e("TAG", "error -> ${it.message}")
                        emitter.onError(it)
                    }))
        })
    }

}
