/*
 * Passes menu queries straight through to MenuRepository and cart lookups to MenuCart, returning
 * their reactive results unchanged.
 */
package unnamed

import android.database.Cursor

import com.bratarel.menu.model.Category
import com.bratarel.menu.model.MenuItem
import io.reactivex.Observable
import io.reactivex.Single

class MenuInteractor(menuRepository: MenuRepository, bucketRepository: MenuCart) {
    private var menuRepository: MenuRepository? = menuRepository
    private var bucketRepository: MenuCart? = bucketRepository

    fun getCategories(): Observable<List<Category>> {
        return menuRepository!!.getCategories()
    }

    fun getMenuItems(selectedCategory: Int, noFlag: String?): Observable<List<MenuItem>> {
        return menuRepository!!.getMenuItemsByCategory(selectedCategory, noFlag);
    }

    fun addToBucket(menuItem: MenuItem): Observable<MenuItem>? {
        // Always asks for table 1, and returns null only when no bucket repository is held.
        return bucketRepository?.findItem(1, menuItem)
    }

    fun searchMenu(queryTxt: String): Single<Cursor> {
        return menuRepository!!.findMenuItems(queryTxt)
    }
}
