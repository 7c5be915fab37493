/*
 * Logs in once per test as a manager, after a backend restart, and keeps the application and its
 * MachineRepository in fields. The tests then read back, group by group, what the login stored:
 * config, categories, one item's size and toppings, a printer machine, cancel reasons, staff PINs
 * and rights. Most reads go through the repository's Rx methods with blockingFirst or blockingGet.
 * The static MenuToppingsTable calls instead run between openDb and closeDb.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratarel.MCookApp;
import com.bratarel.menu.model.MenuItem;
import com.bratarel.menu.model.Category;
import com.bratarel.models.Machine;
import com.bratarel.models.MenuTopping;
import com.bratarel.models.RestConfig;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.MachineRepository;
import unnamed.Reason;
import unnamed.ReasonType;

/**
 * Issue "Local data": what the login stores in SQLite reads back through MachineRepository, group by
 * group (config, menu with sizes and toppings, printers, reasons, staff, rights).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    private MCookApp app;
    private MachineRepository db;

    @Before
    public void loggedIn() {
        BackendStandIn.restart();
        app = (MCookApp) Login.asManager().getApplication();
        db = app.getDb();
    }

    @Test
    public void configMenuPrintersAndReasonsReadBack() {
        RestConfig config = app.getRestConfig();
        // The printer addresses are stored as plain names, so the assertions compare those texts.
        assertEquals("kitchen-printer", config.getPrinter_wifi_ip());
        assertEquals("bill-printer", config.getBill_printer_ip());

        List<Category> categories = db.getCategories().blockingFirst();
        assertEquals(5, categories.size());

        MenuItem coldCoffee = null;
        // getId returns an Integer, so it is null-checked first: comparing a null with 402 would
        // unbox it and throw.
        for (MenuItem item : db.getItems(4, null).blockingFirst()) {
            if (item.getId() != null && item.getId() == 402) {
                coldCoffee = item;
            }
        }
        // the default size (Regular, 120) sets the unit price and the size
        assertEquals(Integer.valueOf(1003), coldCoffee.getItem_size());
        assertEquals("R", coldCoffee.getSizeName());
        // The third argument to assertEquals is the tolerance for comparing doubles.
        assertEquals(120.0, coldCoffee.getItemUnitPrice(), 0.001);
        // The static MenuToppingsTable methods work on the repository's database, so they are
        // bracketed by openDb and closeDb.
        db.openDb();
        List<String> toppings = new ArrayList<>();
        for (MenuTopping topping : MachineRepository.MenuToppingsTable.getToppings(402)) {
            toppings.add(topping.getTitle() + " " + topping.getPrice());
        }
        int sizes = MachineRepository.MenuToppingsTable.getToppingsWithPrice(402, null).size();
        db.closeDb();
        // Each entry joins the title with the price as a double, which is why the prices read
        // "30.0" and "40.0".
        assertEquals("[Extra Shot 30.0, Ice Cream Scoop 40.0]", toppings.toString());
        assertEquals(2, sizes);

        Machine kitchen = db.getMachine("1").blockingFirst();
        assertEquals("printer", kitchen.getType());
        // The machine's data text is passed as the message, so a failed contains check shows it.
        assertTrue(kitchen.getData(), kitchen.getData().contains("kitchen-printer"));

        List<String> cancelReasons = new ArrayList<>();
        for (Reason reason : db.getReasons(ReasonType.CANCEL).blockingGet()) {
            cancelReasons.add(reason.getTitle());
        }
        // The list's toString fixes both the titles and their order.
        assertEquals("[Customer changed mind, Item not available, Wrong order]", cancelReasons.toString());
    }

    @Test
    public void staffPinsAndRightsDecideAccess() {
        // With a null second argument, any staff member with that PIN matches; with an id, the PIN
        // must belong to that id, as the next two checks show.
        assertTrue(db.hasStaff("1111", null).blockingGet());
        assertTrue(db.hasStaff("2222", "2").blockingGet());
        assertFalse("PIN of another staff member", db.hasStaff("2222", "1").blockingGet());
        // An inactive staff member's PIN does not count.
        assertFalse("inactive staff", db.hasStaff("5555", null).blockingGet());
        assertFalse("unknown PIN", db.hasStaff("9999", null).blockingGet());

        // Rights are checked per user id and right name.
        assertTrue(db.hasRightForUser(22, "my_orders").blockingGet());
        assertFalse(db.hasRightForUser(22, "takeaway_orders").blockingGet());
        assertTrue(db.hasRightForUser(24, "home_delivery_orders").blockingGet());
        assertFalse(db.hasRightForUser(23, "action_item_delete").blockingGet());
        // hasRight takes no user id.
        assertTrue(db.hasRight("who_am_i").blockingGet());
    }
}
