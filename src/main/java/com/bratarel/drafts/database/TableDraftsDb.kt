/*
 * Abstract Room database whose one member supplies the TableDraftsDao.
 */
package com.bratarel.drafts.database

import unnamed.TableDraftsDao
import android.arch.persistence.room.RoomDatabase

abstract class TableDraftsDb : RoomDatabase() {
    abstract fun tableDraftsDao() :TableDraftsDao

}
