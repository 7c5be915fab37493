package unnamed;

/**
 * Members injector of OrderBucketFragment: the drafts source and the UserSessionManager.
 */
public final class OrderBucketInjector {
  public static void inject(OrderBucketFragment instance, TableDraftsDataSource draftsRepository) {
    instance.draftsRepository = draftsRepository;
  }

  public static void inject(OrderBucketFragment instance, UserSessionManager userSessionManager) {
    instance.userSessionManager = userSessionManager;
  }
}
