/*
 * Keeps a mutable list of loose items and a map of per-table item lists, and republishes them
 * through BehaviorSubjects after each change so subscribers get the latest state. Every mutator
 * that touches loose items emits the list, the recomputed quantity and a fresh combined list.
 * Table mutators emit only quantity and the combined list. Quantity and the combined list are
 * always rebuilt from both stores, never updated incrementally.
 */
package unnamed

import com.bratarel.menu.model.MenuItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Implementation of MenuCart
 *
 * Has items that are in the shopping cart.
 */

class MenuCartImpl : MenuCart {

    /**
     * itemsSubject is handed this same list object on each onNext, so its held value changes with
     * later edits.
     */
    private val items: MutableList<MenuItem> = mutableListOf()
    private var tableItems = HashMap<Int, MutableList<MenuItem>>()
    private var itemsSubject: BehaviorSubject<List<MenuItem>> = BehaviorSubject.create()
    private var allItemsSubject: BehaviorSubject<List<MenuItem>> = BehaviorSubject.create()

    private var quantitySubject: BehaviorSubject<Int> = BehaviorSubject.create()

    /**
     * Seeds each subject so a new subscriber at once receives an empty list and a quantity of 0.
     */
    init {
        itemsSubject.onNext(mutableListOf())
        allItemsSubject.onNext(mutableListOf())
        quantitySubject.onNext(0)
    }

    override fun observeItems(): BehaviorSubject<List<MenuItem>> = itemsSubject

    override fun observeAllItems(): BehaviorSubject<List<MenuItem>> = allItemsSubject

    override fun observeQuantity(): Observable<Int> = quantitySubject

    /**
     * Loose items come first, then each table's items in HashMap iteration order, which is not
     * sorted by table id.
     */
    private fun collectAllItems(): MutableList<MenuItem> {

        val arrays = mutableListOf<MenuItem>()

        arrays.addAll(items)

        tableItems.entries.forEach { entry ->
            arrays.addAll(entry.value)
        }

        return arrays


    }

    /**
     * A null item_quantity counts as 0; e.g. a loose item of 2 plus table items of 3 and null
     * gives 5.
     */
    private fun computeQuantity(): Int = collectAllItems().sumBy { item -> item.item_quantity ?: 0 }

    override  fun addItems(menuItems: List<MenuItem>?) {

        menuItems?.let {
            items.addAll(menuItems)
            itemsSubject.onNext(items)
            quantitySubject.onNext(computeQuantity())
            allItemsSubject.onNext(collectAllItems())
        }
    }

    /**
     * Does nothing unless both arguments are non-null; an index outside the list throws from set.
     */
    override  fun replaceItem(index: Int?, item: MenuItem?) {
        index?.let {
            item?.let {
                items[index] = item
                itemsSubject.onNext(items)
                quantitySubject.onNext(computeQuantity())
                allItemsSubject.onNext(collectAllItems())
            }
        }
    }

    /**
     * The item argument is not used; removal is by index only.
     */
    override  fun removeItem(index: Int?, item: MenuItem?) {
        index?.let {
            items.removeAt(index)
            itemsSubject.onNext(items)
            quantitySubject.onNext(computeQuantity())
            allItemsSubject.onNext(collectAllItems())
        }
    }

    override fun clear() {
        items.clear()
        itemsSubject.onNext(items)

        quantitySubject.onNext(computeQuantity())
        allItemsSubject.onNext(collectAllItems());
    }

    /**
     * Within a table, the last entry with the same id is replaced; otherwise the item is appended,
     * and an unknown table id gets a new one-item list.
     */
    override fun addToTable(tableId: Int, item: MenuItem?) {


        item?.let {
            var tableItems1: MutableList<MenuItem>? = tableItems[tableId]

            tableItems1?.let {

                var itemIndex: Int = -1;

                // last position of an item with the same id
                for ((index, s) in it.withIndex()) {
                    if (s.id == item.id) {
                        itemIndex = index;
                    }
                }

                if (itemIndex == -1) {
                    tableItems1?.add(item)
                } else {
                    tableItems1?.set(itemIndex, item)
                }

            } ?: run {
                tableItems1 = mutableListOf(item)
            }


            tableItems.put(tableId, tableItems1!!)
            allItemsSubject.onNext(collectAllItems());
            quantitySubject.onNext(computeQuantity());

        }

    }

    /**
     * Removal uses equals, so only a matching entry is dropped; an unknown table id leaves
     * everything unchanged and emits nothing.
     */
    override fun removeFromTable(tableId: Int, item: MenuItem?) {
        tableItems[tableId]?.let {
            it.remove(item)
            tableItems[tableId] = it
            allItemsSubject.onNext(collectAllItems());
            quantitySubject.onNext(computeQuantity());
        }
    }

    /**
     * When a table entry has the argument's id, that stored entry gets the argument's titleLocale
     * and is emitted; otherwise the argument itself is emitted, including when the table is
     * unknown.
     */
    override fun findItem(tableId: Int, item: MenuItem?): Observable<MenuItem> {
        var tableItemsRef = tableItems[tableId]

        var itemsIds: MenuItem? = null

        tableItemsRef?.let {

            for (tableItem in tableItemsRef) {

                if (tableItem.id == item?.id) {
                    tableItem.titleLocale = item?.titleLocale
                    itemsIds = tableItem
                    break
                } else {
                    itemsIds = item
                }
            }
        }

        return Observable.just(itemsIds ?: item);

    }

    override fun clearTables() {
        tableItems.clear()
        allItemsSubject.onNext(collectAllItems())
        quantitySubject.onNext(computeQuantity())
    }

    /**
     * Builds a snapshot at call time and emits it once; later table changes do not reach this
     * Observable.
     */
    override fun observeTableItems(): Observable<List<MenuItem>> {
          var arrays = mutableListOf<MenuItem>()

        tableItems.entries.forEach { entry ->
            arrays.addAll(entry.value)

        }

        return  Observable.just(arrays);

    }
}
