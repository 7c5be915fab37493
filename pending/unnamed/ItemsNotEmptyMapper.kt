package unnamed

import com.bratarel.menu.model.MenuItem

/**
 * Yields true only for a list with at least one item.
 */
internal object ItemsNotEmptyMapper : bap<List<MenuItem>, Single<Boolean>> {

    fun isNotEmpty(items: List<MenuItem>): Single<Boolean> =
            Single.a(items.isNotEmpty())

    override fun apply(o: List<MenuItem>) = isNotEmpty(o)
}
