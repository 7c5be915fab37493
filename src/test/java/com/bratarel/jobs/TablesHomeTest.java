/*
 * Drives the tables home after a manager login and a staff pick. Floors appear as tabs, and a free
 * table opens a party-size overlay and then the order screen. Each row's status arrows follow
 * orders and bill requests posted directly to the backend. Table actions come from each row's
 * popup menu. Join ticks tables in a checkbox picker and merges their titles into one row, release
 * splits one back out, and migrate moves an order only from an occupied table to a free one.
 * Helpers find rows, popups and checkboxes by walking view trees, and waitFor with a condition
 * that never holds lets pending work run.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratarel.R;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.OrderCache;
import unnamed.TableListingFragment;
import unnamed.TableOrderFragment;
import unnamed.WaitingListFragment;

/** The tables home (floors as tabs, tables by status), party size, join / migrate / release. */
@RunWith(RobolectricTestRunner.class)
public class TablesHomeTest {
    private Activity home;

    @Before
    public void openTablesHome() {
        BackendStandIn.restart();
        home = Login.asManager();
        BScreens.pickStaff(home, "Ravi Kumar", "1111");
    }

    @Test
    public void floorsAsTabsAndAFreeTableOpensWithItsPartySize() {
        BScreens.openTablesHome(home);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Ground Floor", tabs.getTabAt(0).getText().toString());
        assertEquals("Terrace", tabs.getTabAt(1).getText().toString());
        assertNotNull(BScreens.tableRow(home, "TR", "T7"));

        BScreens.tableRow(home, "GF", "T3").findViewById(R.id.llParent).performClick();
        AppHost.waitFor(() -> home.findViewById(R.id.llMainDialog).isShown(), 5);
        View overlay = visibleOverlay();
        EditText persons = overlay.findViewById(R.id.etPersons);
        // From the default of 2, two increments and one decrement leave 3 persons before
        // continuing.
        assertEquals("2", persons.getText().toString());
        overlay.findViewById(R.id.tvInc).performClick();
        overlay.findViewById(R.id.tvInc).performClick();
        overlay.findViewById(R.id.tvDesc).performClick();
        overlay.findViewById(R.id.tvContinue).performClick();

        AppHost.waitFor(() -> BScreens.fragment(home, TableOrderFragment.class) != null, 5);
        TableOrderFragment order = BScreens.fragment(home, TableOrderFragment.class);
        assertNotNull("the order screen opens for the table", order);
        assertEquals("T3", order.getTable().getTitle());
        assertEquals(3, OrderCache.selectedCategoryIndex);
    }

    @Test
    public void tablesShowTheirStatusFromTheBackend() {
        order(1, "a1");
        order(2, "a2");
        // Asking for the bill on table 2 after its order puts T2's row in the bill state; T4,
        // never ordered, stays free.
        assertEquals("success", BackendStandIn.postAsManager("ready_to_pay", "table_id", "2").get("status").getAsString());
        BScreens.openTablesHome(home);

        assertEquals("free", state(BScreens.tableRow(home, "GF", "T4")));
        assertEquals("ordered", state(BScreens.tableRow(home, "GF", "T1")));
        assertEquals("bill", state(BScreens.tableRow(home, "GF", "T2")));
    }

    @Test
    public void joinAndReleaseTables() {
        order(1, "j1");
        BScreens.openTablesHome(home);
        assertEquals(2, menuOf("T1").size()); // join, migrate

        choose("T1", "Join table");
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btnSave).performClick();
        // Saving with nothing ticked must show the toast and keep the picker open.
        assertEquals(home.getString(R.string.msg_no_table_for_action), ShadowToast.getTextOfLatestToast());
        assertTrue("nothing picked: the picker stays", picker.isShowing());
        tick(picker, "T2");
        tick(picker, "T7");
        picker.findViewById(R.id.btnSave).performClick();

        // The joined row is titled with its tables comma-joined, main table first: T1,T2,T7.
        assertTrue(AppHost.waitFor(() -> BScreens.tableRow(home, "GF", "T1,T2,T7") != null, 10));
        assertEquals("T2, T7 joined with T1", ShadowToast.getTextOfLatestToast());
        assertEquals(6, (int) table("T2").getStatus());
        assertEquals(1, menuOf("T1,T2,T7").size()); // join only: a main table with joins is not migrated
        // The joined table also gets its own row titled with itself and then the main table,
        // T2,T1, and its only action is release.
        assertEquals(java.util.Arrays.asList("Release table"), menuOf("T2,T1"));

        choose("T2,T1", "Release table");
        // Releasing T2 renames the main row to T1,T7, and a toast names both tables.
        assertTrue(AppHost.waitFor(() -> BScreens.tableRow(home, "GF", "T1,T7") != null, 10));
        assertEquals("T2 released from T1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) table("T2").getStatus());
    }

    @Test
    public void migrateMovesAnOrderOnlyFromAnOccupiedTableToAFreeOne() {
        order(1, "m1");
        BScreens.openTablesHome(home);

        choose("T4", "Migrate table");
        Dialog picker = ShadowDialog.getLatestDialog();
        tick(picker, "T5");
        picker.findViewById(R.id.btnSave).performClick();
        // T4 has no order, so the move is refused with a toast that names it.
        AppHost.waitFor(() -> "T4 has no running order to move".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertEquals("T4 has no running order to move", ShadowToast.getTextOfLatestToast());

        choose("T1", "Migrate table");
        picker = ShadowDialog.getLatestDialog();
        // The picker for T1 lists only free tables, so T1's own checkbox must be absent.
        assertTrue("only free tables are offered", checkbox(picker, "T1") == null);
        tick(picker, "T3");
        picker.findViewById(R.id.btnSave).performClick();
        assertTrue(AppHost.waitFor(() -> "Order moved from T1 to T3".equals(ShadowToast.getTextOfLatestToast()), 10));
        // The row's new state can arrive after the toast, so T3's row is polled separately before
        // it is asserted.
        AppHost.waitFor(() -> "ordered".equals(state(BScreens.tableRow(home, "GF", "T3"))), 10);
        assertEquals("ordered", state(BScreens.tableRow(home, "GF", "T3")));
        assertEquals("free", state(BScreens.tableRow(home, "GF", "T1")));
    }

    // ---------------------------------------------------------------- helpers

    /** Another device places an order on the table. */
    private static void order(int tableId, String requestId) {
        // Each call passes its own mobile_identifier, and the response's result field must read
        // success.
        assertEquals("success", BackendStandIn.postAsManager("create_order", "mobile_identifier", requestId, "table_id",
                String.valueOf(tableId), "item", "[{\"item_id\":101,\"item_quantity\":2}]").get("result").getAsString());
    }

    private View visibleOverlay() {
        for (TableListingFragment page : BScreens.fragments(home, TableListingFragment.class)) {
            View overlay = page.getView().findViewById(R.id.llMainDialog);
            if (overlay.getVisibility() == View.VISIBLE) {
                return overlay;
            }
        }
        throw new AssertionError("no party-size overlay shown");
    }

    /** The row's status as its step arrows show it. */
    private static String state(View row) {
        // A missing row yields null, so waits that compare against a state string keep polling.
        if (row == null) {
            return null;
        }
        // Checked in order, bill before ordered, so a row showing both arrows counts as bill. A
        // row with only its table image visible reads "?", and one showing none of the three reads
        // "free".
        if (row.findViewById(R.id.imgBillArrow).getVisibility() == View.VISIBLE) {
            return "bill";
        }
        if (row.findViewById(R.id.imgOrderedArrow).getVisibility() == View.VISIBLE) {
            return "ordered";
        }
        return row.findViewById(R.id.imgTable).getVisibility() == View.VISIBLE ? "?" : "free";
    }

    private Table table(String title) {
        for (Table table : BScreens.fragment(home, WaitingListFragment.class).getAllTables()) {
            if (title.equals(table.getTitle())) {
                return table;
            }
        }
        throw new AssertionError("no table " + title);
    }

    /** Taps the row's menu icon and returns the popup's list. */
    private ListView openMenu(String title) {
        View row = BScreens.tableRow(home, "GF", title);
        assertNotNull("row " + title, row);
        row.findViewById(R.id.ivTableMenu).performClick();
        AppHost.waitFor(() -> false, 0);
        // Robolectric keeps the latest popup window shown, and its content view is searched for
        // the first ListView.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(AppHost.app()).getLatestPopupWindow();
        return (ListView) find(popup.getContentView(), ListView.class);
    }

    private List<String> menuOf(String title) {
        ListView list = openMenu(title);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are menu items, and their titles are the action names being
            // compared.
            out.add(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()));
        }
        // The popup is dismissed before returning, so listing the actions leaves no popup open.
        org.robolectric.Shadows.shadowOf(AppHost.app()).getLatestPopupWindow().dismiss();
        return out;
    }

    private void choose(String title, String item) {
        ListView list = openMenu(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                // A null view, with position and id both i, fires the list's item listener as a
                // tap on that row would.
                list.performItemClick(null, i, i);
                AppHost.waitFor(() -> false, 0);
                return;
            }
        }
        throw new AssertionError(item + " not offered for " + title);
    }

    private static void tick(Dialog picker, String title) {
        CheckBox box = checkbox(picker, title);
        assertNotNull(title + " offered", box);
        box.performClick();
    }

    private static CheckBox checkbox(Dialog picker, String title) {
        // Lets pending work run so the picker's checkboxes exist before they are collected.
        AppHost.waitFor(() -> false, 0);
        List<View> boxes = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), CheckBox.class, boxes);
        for (View box : boxes) {
            // Checkboxes are matched on their own text, which is the table title.
            if (title.equals(((TextView) box).getText().toString())) {
                return (CheckBox) box;
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first match in child order, or null when nothing matches.
     */
    private static View find(View view, Class<?> type) {
        List<View> out = new ArrayList<>();
        collect(view, type, out);
        return out.isEmpty() ? null : out.get(0);
    }

    /**
     * Recursive walk that adds the view itself before its children, visiting each child in order;
     * a view that is not a ViewGroup ends that branch.
     */
    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
