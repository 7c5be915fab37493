/*
 * Storage operations for table drafts. Inserts return the new row id, and lookups return the draft
 * id or items as Singles.
 */
package unnamed

import com.bratarel.menu.model.MenuItem
import io.reactivex.Single

interface TableDraftsDao {

    fun insertMenuItem(menuItems: MenuItem): Long

    fun insertTableDraft(tableDraft: TableDraft): Long

    fun getDraftIdByTableId(tableId: Int): Single<Long>

    fun getDraftItems(draftId: Long): Single<List<MenuItem>>

    fun deleteByTableId(tableId: Int)

}
