/*
 * Restarts the app in offline mode, picks a staff member and opens the tables; the tests then
 * watch the local server's socket for this device's registration. In one test, an order created
 * for table T2 through the backend makes the local server notify the device, which reloads its
 * tables so T2's status changes. In the other test, an online login opens no socket link. After
 * each test, onlineAgain restores the API host.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;

import com.bratarel.HomeActivity;
import com.bratarel.models.Table;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.FScreens;
import com.bratarel.testing.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ApiConfig;
import unnamed.WaitingListFragment;
import unnamed.WifiStateMonitor;

/** In offline mode the app links to the local server's socket, registers, and reloads its tables when told. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerLinkTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
        // Clearing WifiStateMonitor's static instance stops one test's monitor from carrying into
        // the next.
        ReflectionHelpers.setStaticField(WifiStateMonitor.class, "instance", null);
    }

    @After
    public void onlineAgain() {
        // resetHost undoes the host that the offline restart set, so later tests run online.
        ApiConfig.resetHost();
    }

    /**
     * Returns the status of the table with that title, or -1 when no table has it.
     */
    private static int status(WaitingListFragment tables, String title) {
        for (Table table : tables.getAllTables()) {
            if (title.equals(table.getTitle())) {
                return table.getStatus();
            }
        }
        return -1;
    }

    @Test
    public void anotherDevicesOrderReloadsTheTables() {
        HomeActivity home = (HomeActivity) FScreens.restartOffline(Login.asManager());
        BScreens.pickStaff(home, "Ravi Kumar", "1111");
        BScreens.openTablesHome(home);
        WaitingListFragment tables = BScreens.fragment(home, WaitingListFragment.class);
        // T2's status is waited for, so the tables have loaded before the registration check.
        AppHost.waitFor(() -> status(tables, "T2") == 1, 15);
        assertEquals(1, status(tables, "T2"));
        // The device must appear in the socket's device list before the other tablet's order is
        // posted; otherwise nothing would tell it to reload.
        AppHost.waitFor(() -> FScreens.socketDevices().getAsJsonArray("devices").size() == 1, 10);
        assertEquals(7, FScreens.socketDevices().getAsJsonArray("devices").get(0).getAsJsonObject()
                .get("restaurant_id").getAsInt());

        // another tablet orders on T2: the local server tells this one, which reloads its tables
        assertEquals("success", BackendStandIn.postAsManager("create_order", "mobile_identifier", "other-1", "table_id", "2",
                "item", "[{\"item_id\":101,\"item_quantity\":1}]").get("result").getAsString());
        // The table list changes only through the reload, so this wait proves the notice arrived.
        AppHost.waitFor(() -> status(tables, "T2") == 3, 15);
        assertEquals(3, status(tables, "T2"));
    }

    @Test
    public void onlineTheAppOpensNoLink() {
        HomeActivity home = (HomeActivity) Login.asManager();
        BScreens.pickStaff(home, "Ravi Kumar", "1111");
        BScreens.openTablesHome(home);
        // The condition is never true, so this lets 2 pass, giving an online app time to register
        // if it were going to.
        AppHost.waitFor(() -> false, 2);
        assertEquals(0, FScreens.socketDevices().getAsJsonArray("devices").size());
    }
}
