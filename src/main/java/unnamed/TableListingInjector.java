/*
 * Sets draftRepository on a WaitingListFragment from a supplied dependency.
 */
package unnamed;

public final class TableListingInjector {
    public static void injectDraftRepository(WaitingListFragment target, TableDraftsRepository dependency) {
        target.draftRepository = dependency;
    }
}
