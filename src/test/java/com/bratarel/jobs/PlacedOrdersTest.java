/*
 * Robolectric test that places two items on table T1, reopens the table, loads its placed items on
 * the bucket tab, removes one of them, and checks both the list on screen and the backend's order
 * lines.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A table's placed items on the bucket tab, and removing one of them. */
@RunWith(RobolectricTestRunner.class)
public class PlacedOrdersTest {

    @Test
    public void placedItemsAreListedAndARemovedItemLeavesTheOrder() {
        BackendStandIn.restart();
        Activity home = Login.asManager();
        BScreens.openTablesHome(home);
        BScreens.openFreeTable(home, "T1", 2, "Ravi Kumar", "1111");
        DScreens.addFromMenu(home, "Starters", "Paneer Tikka");
        DScreens.addFromMenu(home, "Beverages", "Cold Coffee");
        DScreens.placeFromBucket(home);

        // Reopens the now occupied T1 with the same staff member and PIN.
        BScreens.openTable(home, "T1", "Ravi Kumar", "1111");
        DScreens.orderTab(home, 1);
        // Asks for the placed items; the wait below lets them arrive.
        home.findViewById(R.id.rlLoadOrders).performClick();
        AppHost.waitFor(() -> AppHost.texts(home).contains("Cold Coffee (1)"), 10);
        List<String> placed = AppHost.texts(home);
        assertTrue(placed.toString(), placed.contains("Paneer Tikka (1)"));
        // Both the count line and each item's name, with its quantity in brackets, are checked as
        // they are shown.
        assertTrue(placed.toString(), placed.contains("2 items found"));

        DScreens.besideText(home, "Cold Coffee (1)", R.id.ivPlacedRemove).performClick();
        DScreens.tapInDialog("YES");
        // Waits for the removed item to drop off the list.
        AppHost.waitFor(() -> !AppHost.texts(home).contains("Cold Coffee (1)"), 10);

        placed = AppHost.texts(home);
        assertFalse(placed.toString(), placed.contains("Cold Coffee (1)"));
        assertTrue(placed.toString(), placed.contains("Paneer Tikka (1)"));
        JsonObject kot = BackendStandIn.postAsManager("check_order_avilable", "table_id", "1")
                .getAsJsonObject("data").getAsJsonObject("items").getAsJsonObject("1");
        // The removed line stays in the ticket with status "3" while the other keeps status "1";
        // the item name serves as the assertion message.
        for (JsonElement line : kot.getAsJsonArray("items")) {
            String name = line.getAsJsonObject().get("item_name").getAsString();
            assertEquals(name, name.equals("Cold Coffee") ? "3" : "1", line.getAsJsonObject().get("status").getAsString());
        }
    }
}
