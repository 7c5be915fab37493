/*
 * An RxJava flatMap function that turns a menu item list into a Single emitting whether the list
 * has items.
 */
package unnamed

import com.bratarel.menu.model.MenuItem
import io.reactivex.Single
import io.reactivex.functions.Function

internal object ItemsNotEmptyMapper : Function<List<MenuItem>, Single<Boolean>> {

    fun isNotEmpty(items: List<MenuItem>): Single<Boolean> =
            Single.just(items.isNotEmpty())

    override fun apply(o: List<MenuItem>) = isNotEmpty(o)
}
