/*
 * Saves, reads and deletes menu drafts for each table through the DAO. saveDraft inserts a draft
 * row, then writes its id onto each menu item before inserting that item. getDrafts looks up the
 * table's draft id and then loads its items, and hasDraftItems reduces that result to a boolean.
 */
package unnamed

import android.util.Log
import com.bratarel.drafts.database.TableDraftsDb
import com.bratarel.menu.model.MenuItem
import io.reactivex.Single
import io.reactivex.functions.Function

class TableDraftsRepository(private val tableDraftsRoomDao: TableDraftsDao,
                            private val tableDraftsDb: TableDraftsDb) : TableDraftsDataSource {

    /**
     * Runs only on subscription. The finally block closes the database after every attempt,
     * whether or not the inserts succeed.
     */
    fun saveDraft(tableId: Int, items: List<MenuItem>) = Single.create<Boolean> {
        try {
            val tableDraft = TableDraft(tableId = tableId, itemsCount = items.size)
            val draftId = tableDraftsRoomDao.insertTableDraft(tableDraft)

            Log.e("TAG", "id of table draft is $draftId")

            for (menuItem in items) {
                // Changes the caller's MenuItem objects, setting draftId on each one.
                menuItem.draftId = draftId
                val id = tableDraftsRoomDao.insertMenuItem(menuItem)
                Log.e("TAG", "id of menu item is $id")
            }

            it.onSuccess(true)
        } catch (e: Error) {
            e.printStackTrace()
        } finally {
            tableDraftsDb.close()
        }
    }

    override fun deleteDrafts(tableId: Int) = tableDraftsRoomDao.deleteByTableId(tableId)

    override fun getDrafts(tableId: Int) = tableDraftsRoomDao.getDraftIdByTableId(tableId)
            .flatMap(Function<Long, Single<List<MenuItem>>> { draftId ->
                return@Function (tableDraftsRoomDao.getDraftItems(draftId)) })

    /**
     * An empty list gives false, and an error from either lookup also gives false.
     */
    fun hasDraftItems(tableId: Int): Single<Boolean> =
            getDrafts(tableId).flatMap(ItemsNotEmptyMapper).onErrorReturn(ErrorToFalseMapper)
}
