/*
 * Declares the menu data source: categories, and items per category or by id, as Observables, plus
 * text search as a Single holding a raw Cursor.
 */
package unnamed

import android.database.Cursor
import com.bratarel.menu.model.Category
import com.bratarel.menu.model.MenuItem
import io.reactivex.Observable
import io.reactivex.Single

interface MenuRepository {

    fun getCategories(): Observable<List<Category>>

    fun getMenuItemsByCategory(categoryId: Int, floorId:String?): Observable<List<MenuItem>>

    fun findMenuItems(queryTxt: String): Single<Cursor>

    fun getMenuItemById2(itemId: Int,floorId: String?) : Observable<MenuItem>

}
