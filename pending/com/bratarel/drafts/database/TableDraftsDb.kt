package com.bratarel.drafts.database

import unnamed.TableDraftsDao
import unnamed.am

abstract class TableDraftsDb : am() {
    /**
     * The subclass that extends this database supplies the DAO.
     */
    abstract fun tableDraftsDao() :TableDraftsDao

}
