/*
 * Contract for a cart that holds loose menu items by list index and separate item lists keyed by
 * table id, exposing items and total quantity as Observables.
 */
package unnamed

import com.bratarel.menu.model.MenuItem
import io.reactivex.Observable

interface MenuCart {
    fun observeItems(): Observable<List<MenuItem>>
    fun observeTableItems(): Observable<List<MenuItem>>
    fun observeAllItems(): Observable<List<MenuItem>>
    fun observeQuantity(): Observable<Int>
    fun findItem(tableId: Int, item: MenuItem?): Observable<MenuItem>
    fun addItems(menuItems: List<MenuItem>?)
    fun removeItem(index: Int?, item: MenuItem?)
    fun removeFromTable(tableId: Int, item: MenuItem?)
    fun replaceItem(index: Int?, item: MenuItem?)
    fun addToTable(tableId: Int, item: MenuItem?)
    fun clearTables()
    fun clear()
}
