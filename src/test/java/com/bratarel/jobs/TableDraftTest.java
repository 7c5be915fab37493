/*
 * Tests saving a free table's unsent items as a draft. After a staff pick and opening the tables
 * home, a test opens a free table, adds menu items and taps back. It takes the leave dialog's
 * neutral button, then checks that the table is marked drafted and that the drafts store holds the
 * items. Reopening the table must restore them into the bucket and empty the store. The second
 * test keeps two tables' drafts apart and checks that a table with a running order offers no draft
 * option. Drafts are read through a repository built from the app's database module, blocking on
 * an io thread.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.bratarel.R;
import com.bratarel.drafts.database.TableDraftsDb;
import com.bratarel.menu.model.MenuItem;
import com.bratarel.models.Table;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.schedulers.Schedulers;
import unnamed.DatabaseModule;
import unnamed.MenuFragment;
import unnamed.OrderBucketFragment;
import unnamed.TableDraftsRepository;
import unnamed.TableListingFragment;
import unnamed.TableOrderFragment;
import unnamed.WaitingListFragment;

/** A free table's unsent items saved as a draft on the way back, restored when it is opened again. */
@RunWith(RobolectricTestRunner.class)
public class TableDraftTest {
    private Activity home;

    @Before
    public void openTablesHome() {
        BackendStandIn.restart();
        home = Login.asManager();
        // Picking a staff member first means the drawer and table taps that follow run under a
        // live session.
        BScreens.pickStaff(home, "Ravi Kumar", "1111");
        BScreens.openTablesHome(home);
    }

    @Test
    public void unsentItemsAreSavedAsADraftAndRestoredOnReopening() {
        openFreeTable("T3");
        add("Paneer Tikka", 2);
        AlertDialog leave = back();
        leave.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // All three conditions must hold together: the order screen is gone, the T3 row is back,
        // and T3 is drafted. Any one of them alone could be true partway through the transition.
        assertTrue("back on the tables", AppHost.waitFor(() -> BScreens.fragment(home, TableOrderFragment.class) == null
                && BScreens.tableRow(home, "GF", "T3") != null && table("T3").isDrafted(), 10));

        List<MenuItem> saved = drafts(3);
        assertEquals(1, saved.size());
        // The single stored line carries the tapped item's id, and a quantity of 2, one per tap.
        assertEquals(101, (int) saved.get(0).getId());
        assertEquals(2, (int) saved.get(0).getItem_quantity());
        // T4 was never opened, so only the table that was left with items is flagged.
        assertFalse(table("T4").isDrafted());

        openFreeTable("T3");
        assertTrue("reopened on its bucket with the draft's items",
                AppHost.waitFor(() -> BScreens.fragment(home, OrderBucketFragment.class) != null
                        && AppHost.texts(home).contains("Paneer Tikka (2)"), 10));
        // The bucket tab's title counts the two restored units.
        assertTrue(AppHost.texts(home).contains(home.getString(R.string.tab_bucket) + " (2)"));
        assertTrue("a restored draft leaves the drafts store", drafts(3).isEmpty());
    }

    @Test
    public void draftsOfTwoTablesStayApartAndAnOccupiedTableOffersNone() {
        saveDraft("T3", "Paneer Tikka");
        saveDraft("T4", "Chicken 65");
        assertTrue(table("T3").isDrafted());
        assertEquals(101, (int) drafts(3).get(0).getId());
        assertEquals(102, (int) drafts(4).get(0).getId());
        assertEquals(1, drafts(4).size());

        // An order is created directly on the backend for table 1. The sync icon then pulls it in,
        // and the wait holds until T1's status changes, so T1 opens as an occupied table.
        BackendStandIn.postAsManager("create_order", "mobile_identifier", "d1", "table_id", "1", "item", "[{\"item_id\":201,\"item_quantity\":1}]");
        home.findViewById(R.id.ivSync).performClick();
        AppHost.waitFor(() -> table("T1").getStatus() == 3, 10);
        BScreens.tableRow(home, "GF", "T1").findViewById(R.id.llParent).performClick();
        AppHost.waitFor(() -> menuRow("Paneer Tikka") != null, 10);
        add("Paneer Tikka", 1);
        AlertDialog leave = back();
        // With a running order the leave dialog still shows its positive button, but the neutral
        // save-draft button must be hidden.
        assertTrue(leave.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertFalse("no draft for a table with a running order", leave.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
    }

    // ---------------------------------------------------------------- helpers

    private void saveDraft(String title, String item) {
        // Same steps as the first test, with one unit of one item, waiting on the same three
        // conditions.
        openFreeTable(title);
        add(item, 1);
        back().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(AppHost.waitFor(() -> BScreens.fragment(home, TableOrderFragment.class) == null
                && BScreens.tableRow(home, "GF", title) != null && table(title).isDrafted(), 10));
    }

    /** Taps a free table, keeps the offered party size and opens its menu. */
    private void openFreeTable(String title) {
        BScreens.tableRow(home, "GF", title).findViewById(R.id.llParent).performClick();
        // A one-element array lets the lambda keep the overlay it found, since a lambda may only
        // capture effectively final locals.
        View[] overlay = new View[1];
        AppHost.waitFor(() -> (overlay[0] = overlay()) != null, 5);
        assertNotNull("party-size overlay", overlay[0]);
        overlay[0].findViewById(R.id.tvContinue).performClick();
        AppHost.waitFor(() -> BScreens.fragment(home, TableOrderFragment.class) != null, 5);
    }

    /**
     * Looks through every table-listing page and returns the party-size overlay where it is
     * visible. It returns null otherwise, so the caller's wait keeps polling.
     */
    private View overlay() {
        for (TableListingFragment page : BScreens.fragments(home, TableListingFragment.class)) {
            if (page.getView() != null && page.getView().findViewById(R.id.llMainDialog).getVisibility() == View.VISIBLE) {
                return page.getView().findViewById(R.id.llMainDialog);
            }
        }
        return null;
    }

    private void add(String item, int times) {
        // menuRow stays null until the menu fragment and its list are ready, so this wait also
        // serves as a readiness check.
        assertTrue(AppHost.waitFor(() -> menuRow(item) != null, 10));
        for (int i = 0; i < times; i++) {
            menuRow(item).findViewById(R.id.llIncrease).performClick();
        }
        String bucket = home.getString(R.string.tab_bucket);
        // Passes as soon as any text starts with the bucket tab's title and " (", whatever count
        // it shows.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(home).stream().anyMatch(t -> t.startsWith(bucket + " (")), 5));
    }

    /** The home's back arrow on the order screen; returns the dialog it asks with. */
    private AlertDialog back() {
        home.findViewById(R.id.ivBack).performClick();
        // A zero-limit wait lets the click's work run, so the dialog exists before it is fetched.
        AppHost.waitFor(() -> false, 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private View menuRow(String title) {
        MenuFragment menu = BScreens.fragment(home, MenuFragment.class);
        if (menu == null || menu.getView() == null) {
            return null;
        }
        ListView items = menu.getView().findViewById(R.id.lvMenuItems);
        return BScreens.childWithText(items, title);
    }

    /**
     * Returns an empty Table rather than failing when the list or the title is missing, so callers
     * polling isDrafted keep waiting instead of throwing.
     */
    private Table table(String title) {
        WaitingListFragment tables = BScreens.fragment(home, WaitingListFragment.class);
        for (Table table : tables == null ? new ArrayList<Table>() : tables.getAllTables()) {
            if (title.equals(table.getTitle())) {
                return table;
            }
        }
        return new Table();
    }

    /** The draft items stored for a table, read through the app's drafts repository. */
    private static List<MenuItem> drafts(int tableId) {
        // A drafts database is built here from the app's database module. A failing read gives an
        // empty list, and the query runs on an io thread while the test blocks for the result.
        TableDraftsDb db = new DatabaseModule().provideTableDraftsDb(AppHost.app());
        return new TableDraftsRepository(db.tableDraftsDao(), db).getDrafts(tableId)
                .onErrorReturnItem(new ArrayList<>()).subscribeOn(Schedulers.io()).blockingGet();
    }
}
