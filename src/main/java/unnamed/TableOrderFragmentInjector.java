package unnamed;

/**
 * Members injector of TableOrderFragment: the drafts repository and its CounterState.
 */
public final class TableOrderFragmentInjector {
  public static void inject(TableOrderFragment instance, TableDraftsRepository draftsRepoRoomImpl) {
    instance.draftsRepoRoomImpl = draftsRepoRoomImpl;
  }

  public static void inject(TableOrderFragment instance, CounterState customerMode) {
    instance.customerMode = customerMode;
  }
}
