/*
 * Places an order of two items on T1 through the UI, then reopens the table's history tab and
 * checks the KOT it shows. Tapping the KOT header reprints it, with each item going to its own
 * printer. An item is made complimentary by picking a reason, and the order is cancelled with
 * another reason. line reads the backend's copy of KOT 1, so changes made from the screen are
 * checked on the backend side.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.DScreens;
import com.bratarel.testing.Login;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A table's order history: its KOTs, a KOT reprinted, an item made complimentary, the order cancelled. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    /**
     * Looks up table 1's order, takes KOT "1" from data.items and returns the line whose item_name
     * matches; if none matches, it throws an AssertionError that names the item and prints the
     * KOT.
     */
    private static JsonObject line(String name) {
        JsonObject kot = BackendStandIn.postAsManager("check_order_avilable", "table_id", "1")
                .getAsJsonObject("data").getAsJsonObject("items").getAsJsonObject("1");
        for (JsonElement line : kot.getAsJsonArray("items")) {
            if (line.getAsJsonObject().get("item_name").getAsString().equals(name)) {
                return line.getAsJsonObject();
            }
        }
        throw new AssertionError("no line " + name + " in " + kot);
    }

    @Test
    public void historyShowsTheKotWhichReprintsAndTheOrderIsCancelledWithAReason() {
        BackendStandIn.restart();
        Activity home = Login.asManager();
        BScreens.openTablesHome(home);
        BScreens.openFreeTable(home, "T1", 2, "Ravi Kumar", "1111");
        DScreens.addFromMenu(home, "Starters", "Paneer Tikka");
        DScreens.addFromMenu(home, "Beverages", "Cold Coffee");
        DScreens.placeFromBucket(home);
        // The print log is cleared after the order is placed, so the checks below see only the
        // reprint.
        AppHost.clearPrinted();

        BScreens.openTable(home, "T1", "Ravi Kumar", "1111");
        // Tab 2 is the order history.
        DScreens.orderTab(home, 2);
        AppHost.waitFor(() -> AppHost.texts(home).contains("Beverages"), 10);
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("378")); // 360 + 5% tax
        // The KOT header begins with its number and item count: here two items.
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).stream().anyMatch(t -> t.startsWith("#1 • 2 Items")));

        // Tapping the KOT header reprints it; Cold Coffee goes to the bar printer and Paneer Tikka
        // to the kitchen printer.
        DScreens.besideText(home, "Starters", R.id.rlHeader).performClick();
        // The bar printout is waited for first; the kitchen printout is then checked at once.
        AppHost.waitFor(() -> AppHost.printed("TCP:bar-printer").contains("Cold Coffee"), 10);
        assertTrue(AppHost.printed("TCP:kitchen-printer").contains("Paneer Tikka"));

        DScreens.besideText(home, "Beverages", R.id.ivSubItemComplementary).performClick();
        DScreens.pickReason("Birthday treat");
        // The flag is read from the backend, so the wait ends only after the backend has stored
        // the reason.
        AppHost.waitFor(() -> line("Cold Coffee").get("is_complementary").getAsInt() == 1, 10);
        assertEquals(1, line("Cold Coffee").get("is_complementary").getAsInt());
        // Only the chosen line becomes complimentary.
        assertEquals(0, line("Paneer Tikka").get("is_complementary").getAsInt());

        // Checkout asks for confirmation and then a reason; together they cancel the order.
        home.findViewById(R.id.checkoutButton).performClick();
        DScreens.tapInDialog(home.getString(R.string.lbl_yes));
        DScreens.pickReason("Wrong order");
        AppHost.waitFor(() -> DScreens.tableStatus(1) == 1, 10);
        assertEquals(1, DScreens.tableStatus(1));
        // After cancelling, the backend reports status "error" for table 1's order check, because
        // table 1 has no order left.
        assertEquals("error", BackendStandIn.postAsManager("check_order_avilable", "table_id", "1").get("status").getAsString());
    }
}
