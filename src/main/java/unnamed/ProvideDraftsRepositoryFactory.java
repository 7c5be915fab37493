/*
 * Gets a TableDraftsDao from DatabaseModule.provideTableDraftsDao for a given drafts database. The
 * static create makes that call at once with a ready database and throws NullPointerException on a
 * null DAO; each drafts injector reaches it once per injection.
 */
package unnamed;

import com.bratarel.drafts.database.TableDraftsDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDraftsRepositoryFactory implements Factory<TableDraftsDao> {
  private DatabaseModule draftsModule;

  private Provider<TableDraftsDb> dbProvider;

  @Override
  public TableDraftsDao get() {
    return provideDraftsRepository();
  }

  public TableDraftsDao provideDraftsRepository() {
    return Preconditions.checkNotNull(draftsModule.provideTableDraftsDao(dbProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TableDraftsDao create(DatabaseModule draftsModule, TableDraftsDb db) {
    return Preconditions.checkNotNull(draftsModule.provideTableDraftsDao(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
