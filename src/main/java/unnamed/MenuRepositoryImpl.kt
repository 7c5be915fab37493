/*
 * Implements the menu repository by handing every call straight to the MachineRepository given at
 * construction, so querying, floor filtering and threading all come from that object.
 */
package unnamed

import android.database.Cursor
import com.bratarel.menu.model.Category
import com.bratarel.menu.model.MenuItem
import io.reactivex.Observable
import io.reactivex.Single

class MenuRepositoryImpl(dbManager: MachineRepository) : MenuRepository {

    /**
     * Nullable, but this class never reassigns it, so the !! on each call holds.
     */
    private var dbManager: MachineRepository? = dbManager

    override fun getCategories(): Observable<List<Category>> {
        return dbManager!!.categories
    }

    override fun getMenuItemsByCategory(categoryId: Int,floorId:String?): Observable<List<MenuItem>> {
        return dbManager!!.getItems(categoryId,floorId)
    }

    override fun getMenuItemById2(itemId: Int,floorId: String?) :  Observable<MenuItem>
    {
        return dbManager!!.getItem(itemId,floorId)
    }

    override fun findMenuItems(queryTxt: String): Single<Cursor> {
        return dbManager!!.searchItems(queryTxt)
    }

}
