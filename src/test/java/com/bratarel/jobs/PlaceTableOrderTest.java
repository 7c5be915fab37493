package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.DScreens;
import com.bratarel.testing.EScreens;
import com.bratarel.testing.Login;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.OrderBucketFragment;

/** Placing a table's order from the bucket, and its kitchen tickets (KOT) per printer. */
@RunWith(RobolectricTestRunner.class)
public class PlaceTableOrderTest {

    private Activity home;

    @Before
    public void openTable() {
        BackendStandIn.restart();
        AppHost.clearPrinted();
        home = Login.asManager();
        BScreens.openTablesHome(home);
        BScreens.openFreeTable(home, "T1", 2, "Ravi Kumar", "1111");
    }

    @After
    public void printersBack() {
        System.clearProperty("printer.unreachable");
    }

    /**
     * Counts the logs that printLogs itself has saved; each call adds one, so later counts must
     * subtract them.
     */
    private int countingLogs;

    /**
     * How many print logs (save_print_failure) the app has saved: a log of our own gets the next id; less
     * the ones this test saved to count.
     */
    private int printLogs() {
        int id = BackendStandIn.postAsManager("save_print_failure", "order_id", "0", "message", "count").get("log_id").getAsInt();
        // The new id less one counts every log saved before this call, and removing this test's
        // own logs leaves the app's. Example: the app has saved one log, so the first call gets id
        // 2 and returns 2-1-0=1, and the next gets id 3 and returns 3-1-1=1. Because every call
        // saves a log, polling this in a wait loop stays correct only while countingLogs grows
        // with each call.
        return id - 1 - countingLogs++;
    }

    /** The running order's lines of table 1, as the backend holds them (check_order_avilable). */
    private static List<JsonObject> orderLines() {
        JsonObject kots = BackendStandIn.postAsManager("check_order_avilable", "table_id", "1")
                .getAsJsonObject("data").getAsJsonObject("items");
        List<JsonObject> lines = new ArrayList<>();
        // Flattens the lines of every ticket under items into one list, following the key order of
        // the JSON object.
        for (String kot : kots.keySet()) {
            for (JsonElement line : kots.getAsJsonObject(kot).getAsJsonArray("items")) {
                lines.add(line.getAsJsonObject());
            }
        }
        return lines;
    }

    @Test
    public void placedOrderPrintsAKotOnEachItemsPrinterAndOccupiesTheTable() {
        DScreens.addFromMenu(home, "Starters", "Paneer Tikka");
        DScreens.addFromMenu(home, "Beverages", "Cold Coffee");

        DScreens.placeFromBucket(home);

        // Status 3 is the state the table is expected to take once the order is placed.
        assertEquals(3, DScreens.tableStatus(1));
        assertEquals(2, DScreens.table(1).get("no_person").getAsInt()); // the party size chosen
        assertEquals(2, orderLines().size());
        // Each item goes to its own printer: the starter to the kitchen and the drink to the bar.
        String kitchen = AppHost.printed("TCP:kitchen-printer");
        String bar = AppHost.printed("TCP:bar-printer");
        assertTrue(kitchen, kitchen.contains("Paneer Tikka") && kitchen.contains("T1"));
        assertFalse(kitchen, kitchen.contains("Cold Coffee"));
        assertTrue(bar, bar.contains("Cold Coffee"));
        assertEquals(1, printLogs()); // the app logs its "PRINT SUCCESS"
        assertTrue(AppHost.texts(home).contains("T1")); // back on the tables
    }

    @Test
    public void unreachablePrinterShowsTheFailureAndTheAppSavesIt() {
        // Names the bar printer as unreachable for this test only; printersBack clears the
        // property afterwards.
        System.setProperty("printer.unreachable", "TCP:bar-printer");
        DScreens.addFromMenu(home, "Starters", "Paneer Tikka");
        DScreens.addFromMenu(home, "Beverages", "Cold Coffee");

        DScreens.placeFromBucket(home);

        assertTrue(AppHost.printed("TCP:kitchen-printer").contains("Paneer Tikka"));
        assertEquals("", AppHost.printed("TCP:bar-printer"));
        List<String> dialog = DScreens.dialogTexts();
        // The failure dialog offers a reorder.
        assertTrue(dialog.toString(), dialog.contains(home.getString(R.string.lbl_reorder)));
        // The failure logs may arrive after the dialog, so this polls until two are counted.
        AppHost.waitFor(() -> printLogs() == 2, 10);
        assertEquals(2, printLogs()); // the printer's connect error and the app's print error

        // Skipping the failed ticket saves one more log.
        DScreens.tapInDialog(home.getString(R.string.txt_skip));
        AppHost.waitFor(() -> printLogs() == 3, 10);
        assertEquals(3, printLogs()); // and the KOT given up
        assertEquals(3, DScreens.tableStatus(1)); // the order itself stands
    }

    @Test
    public void orderSentCarriesSizeToppingNotesAndFlagsFromTheCart() {
        DScreens.addFromMenu(home, "Beverages", "Cold Coffee");
        // Opens the cart line's edit screen, which is answered below as a screen started for a
        // result.
        DScreens.besideText(home, "Cold Coffee", R.id.rlRoot).performClick();
        DScreens.answerForResult(home, screen -> {
            DScreens.tapRow(screen, "Large");
            DScreens.tapRow(screen, "Ice Cream Scoop");
            screen.findViewById(R.id.rlIsUrgent).performClick();
            screen.findViewById(R.id.rlOnHold).performClick();
            screen.findViewById(R.id.rlIsComplementary).performClick();
            DScreens.pickReason("Service delay");
            ((EditText) screen.findViewById(R.id.etNotes)).setText("no ice & less sugar");
            screen.findViewById(R.id.btnSave).performClick();
        });
        // Raises the line's quantity to two after its options are saved.
        DScreens.besideText(home, "Cold Coffee", R.id.llIncrease).performClick();

        DScreens.placeFromBucket(home);

        JsonObject line = orderLines().get(0);
        assertEquals(1004, line.get("size").getAsInt());
        assertEquals("1006", line.get("item_topping").getAsString());
        assertEquals("no ice & less sugar", line.get("comment").getAsString());
        assertEquals(2, line.get("qty").getAsInt());
        assertEquals(1, line.get("is_urgent").getAsInt());
        assertEquals(1, line.get("is_hold").getAsInt());
        assertEquals(1, line.get("is_complementary").getAsInt());
        assertEquals(200.0, line.get("item_price").getAsDouble(), 0.001); // Large 160 + scoop 40 (free here)
        String bar = AppHost.printed("TCP:bar-printer");
        assertTrue(bar, bar.contains("Cold Coffee"));
    }

    @Test
    public void removingTheLastItemEmptiesTheBucket() {
        DScreens.addFromMenu(home, "Starters", "Paneer Tikka");
        DScreens.orderTab(home, 1);
        RecyclerView bucket = EScreens.await(home, OrderBucketFragment.class).getView().findViewById(R.id.rvBucketItems);
        // Orders tab 1 shows the bucket; this waits until its one line is laid out before its
        // remove icon is clicked.
        AppHost.waitFor(() -> bucket.getChildCount() == 1, 10);

        bucket.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        // Removal asks for confirmation first.
        DScreens.tapInDialog("YES");

        AppHost.waitFor(() -> bucket.getAdapter().getItemCount() == 0, 5);
        assertEquals(0, bucket.getAdapter().getItemCount());
    }
}
