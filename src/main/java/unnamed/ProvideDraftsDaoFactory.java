/*
 * Turns a drafts database and DAO into a TableDraftsDataSource through
 * DatabaseModule.provideTableDraftsRepository. The component calls the static create, which takes
 * ready instances rather than providers, does the work at once on each call and rejects a null
 * result with NullPointerException.
 */
package unnamed;

import com.bratarel.drafts.database.TableDraftsDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDraftsDaoFactory implements Factory<TableDraftsDataSource> {
  private DatabaseModule draftsModule;

  private Provider<TableDraftsDb> dbProvider;

  private Provider<TableDraftsDao> repositoryProvider;

  @Override
  public TableDraftsDataSource get() {
    return provideDraftsDao();
  }

  public TableDraftsDataSource provideDraftsDao() {
    return Preconditions.checkNotNull(draftsModule.provideTableDraftsRepository(dbProvider.get(), repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TableDraftsDataSource create(DatabaseModule draftsModule, TableDraftsDb db,
      TableDraftsDao tableDraftsDao) {
    return Preconditions.checkNotNull(draftsModule.provideTableDraftsRepository(db, tableDraftsDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
