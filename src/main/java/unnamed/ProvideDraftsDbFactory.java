/*
 * Produces the drafts TableDraftsDb from DatabaseModule.provideTableDraftsDb and the Application.
 * The static create, which the drafts injectors call, takes the Application itself and asks the
 * module again on each call; nothing is cached, so reuse depends on DatabaseModule.
 */
package unnamed;

import android.app.Application;

import com.bratarel.drafts.database.TableDraftsDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDraftsDbFactory implements Factory<TableDraftsDb> {
  private DatabaseModule draftsModule;

  private Provider<Application> applicationProvider;

  @Override
  public TableDraftsDb get() {
    return provideDraftsDb();
  }

  public TableDraftsDb provideDraftsDb() {
    return Preconditions.checkNotNull(draftsModule.provideTableDraftsDb(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TableDraftsDb create(DatabaseModule draftsModule, Application application) {
    return Preconditions.checkNotNull(draftsModule.provideTableDraftsDb(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
