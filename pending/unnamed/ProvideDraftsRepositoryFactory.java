package unnamed;

import com.bratarel.drafts.database.TableDraftsDb;

/**
 * Yields the drafts DAO from DatabaseModule. The component uses only the static create path.
 */
public final class ProvideDraftsRepositoryFactory implements ProvisionFactory<TableDraftsDao> {
  private DatabaseModule draftsModule;

  private InstanceProvider<TableDraftsDb> dbProvider;

  @Override
  public TableDraftsDao get() {
    return provideDraftsRepository();
  }

  public TableDraftsDao provideDraftsRepository() {
    return NullChecks.checkNotNull(draftsModule.provideTableDraftsDao(dbProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the module and database directly; each call asks the module again.
   */
  public static TableDraftsDao create(DatabaseModule draftsModule, TableDraftsDb db) {
    return NullChecks.checkNotNull(draftsModule.provideTableDraftsDao(db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
