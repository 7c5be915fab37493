/*
 * Reads and deletes the menu items drafted for a table.
 */
package unnamed

import com.bratarel.menu.model.MenuItem
import io.reactivex.Single

interface TableDraftsDataSource {

    fun deleteDrafts(tableId: Int)

    fun getDrafts(tableId: Int): Single<List<MenuItem>>

}
