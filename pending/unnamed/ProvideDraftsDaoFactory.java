package unnamed;

import com.bratarel.drafts.database.TableDraftsDb;

/**
 * Yields TableDraftsDataSource from DatabaseModule, built from a drafts database and DAO. The
 * component uses only the static create path.
 */
public final class ProvideDraftsDaoFactory implements ProvisionFactory<TableDraftsDataSource> {
  private DatabaseModule draftsModule;

  private InstanceProvider<TableDraftsDb> dbProvider;

  private InstanceProvider<TableDraftsDao> repositoryProvider;

  @Override
  public TableDraftsDataSource get() {
    return provideDraftsDao();
  }

  public TableDraftsDataSource provideDraftsDao() {
    return NullChecks.checkNotNull(draftsModule.provideTableDraftsRepository(dbProvider.get(), repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TableDraftsDataSource create(DatabaseModule draftsModule, TableDraftsDb db,
      TableDraftsDao tableDraftsDao) {
    return NullChecks.checkNotNull(draftsModule.provideTableDraftsRepository(db, tableDraftsDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
