package unnamed

import android.util.Log
import com.bratarel.menu.model.MenuItem
import com.bratarel.order.model.ScannedOrder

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

    /**
     * Bucket items are cleared before the tables.
     */
    fun clearAll() {
        clearBucket()
        resetBucket()
    }

    /**
     * Without a repository the count is a constant 0.
     */
    fun getBucketCount() = bucketRepository?.observeQuantity() ?: azk.b(0)

    fun getBucketItems() = bucketRepository?.observeTableItems()
            ?.d()

    fun getSavedItems() = bucketRepository?.observeItems()
            ?.d()

    /**
     * Emits true once the matched items are added to the bucket; a failure goes to the emitter.
     */
    fun prepareScannedOrder(scannedOrder: ScannedOrder, type: String?): azk<Boolean> {
        Log.e("TAG", "prepareScannedOrder")
        return azk.a(azm<Boolean> { emitter ->
            azk.b(scannedOrder.items)
                    .b(beq.a())
                    .b(bap<List<MenuItem>, List<MenuItem>> { it })
                    .a(bap<MenuItem, azk<MenuItem>> {
                        Log.e("TAG", "item is " + it.id)
                        // A null id is looked up as 0.
                        menuRepository.getMenuItemById2(it.id ?: 0, type)
                                .a(bap<MenuItem, azk<MenuItem>> { item ->
                                    item.item_quantity = it.item_quantity
                                    item.topping = it.topping
                                    item.item_size = it.item_size
                                    item.topping_ids = it.topping_ids
                                    item.comments = it.comments
                                    azk.b(item)
                                })
                                // failed lookups become empty items, dropped by the id filter below
                                .e(bap<Throwable, MenuItem> { MenuItem() })
                    })
                    .a(bas<MenuItem> { (it.id ?: 0) > 0 })
                    .h()
                    .j_()
                    .a(azw.a())
                    .a(bao<List<MenuItem>> {
                        Log.e("TAG", "items after processing -> ${it.size}")
                        bucketRepository?.addItems(it)
                        emitter.a(true)
                        emitter.i_()
                    }, bao<Throwable> {
                        Log.e("TAG", "error -> ${it.message}")
                        emitter.a(it)
                    })
        })
    }

}
