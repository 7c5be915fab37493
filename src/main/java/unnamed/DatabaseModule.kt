/*
 * Dagger module building one Room database named drafts_table, exposing its DAO, and wrapping both
 * in a singleton TableDraftsRepository typed as TableDraftsDataSource.
 */
package unnamed

import android.app.Application
import android.arch.persistence.room.Room
import com.bratarel.drafts.database.TableDraftsDb
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DatabaseModule {

    @Provides
    @Singleton
    fun provideTableDraftsDb(application: Application): TableDraftsDb {
        // fallbackToDestructiveMigration makes Room drop and recreate the tables when a schema
        // version change has no migration, so stored drafts are lost instead of the open failing.
        return Room.databaseBuilder(
                application.applicationContext, TableDraftsDb::class.java, "drafts_table").fallbackToDestructiveMigration().build()
    }


    @Provides
    fun provideTableDraftsDao(tableDraftsDb: TableDraftsDb): TableDraftsDao
            = tableDraftsDb.tableDraftsDao()


    @Provides
    @Singleton
    fun provideTableDraftsRepository(
            tableDraftsDb: TableDraftsDb,
            tableDraftsRoomDao: TableDraftsDao
    ): TableDraftsDataSource {
        return TableDraftsRepository(tableDraftsRoomDao, tableDraftsDb)
    }
}
