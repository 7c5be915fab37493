package unnamed

import com.bratarel.menu.model.MenuItem

/**
 * Cart of loose items plus items kept per table id, with observable views of both and of the total
 * quantity.
 */
interface MenuCart {
    fun observeItems(): azk<List<MenuItem>>
    fun observeTableItems(): azk<List<MenuItem>>
    fun observeAllItems(): azk<List<MenuItem>>
    fun observeQuantity(): azk<Int>
    fun findItem(tableId: Int, item: MenuItem?): azk<MenuItem>
    fun addItems(menuItems: List<MenuItem>?)
    fun removeItem(index: Int?, item: MenuItem?)
    fun removeFromTable(tableId: Int, item: MenuItem?)
    fun replaceItem(index: Int?, item: MenuItem?)
    fun addToTable(tableId: Int, item: MenuItem?)
    fun clearTables()
    fun clear()
}
