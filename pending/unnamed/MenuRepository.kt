package unnamed

import android.database.Cursor
import com.bratarel.menu.model.Category
import com.bratarel.menu.model.MenuItem

/**
 * Read access to menu data. floorId may be null for item lookups.
 */
interface MenuRepository {

    fun getCategories(): Observable2<List<Category>>

    fun getMenuItemsByCategory(categoryId: Int, floorId:String?): Observable2<List<MenuItem>>

    fun findMenuItems(queryTxt: String): RxSingle<Cursor>

    fun getMenuItemById2(itemId: Int,floorId: String?) : Observable2<MenuItem>

}
