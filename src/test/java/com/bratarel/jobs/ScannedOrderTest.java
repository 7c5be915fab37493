/*
 * Follows a scanned self-order from the manager's home bar into an open table. The first test
 * opens a free table and taps the scan button, then checks that the scanner is started for a
 * result. It runs the scanner until it finishes itself and passes its result back to home by hand.
 * It then checks the bucket tab's lines, places them, and reads the order back from the backend. A
 * second test logs in with an account lacking the right and expects the scan button to be GONE.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratarel.HomeActivity;
import com.bratarel.R;
import com.bratarel.commons.ScannerActivity;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.DScreens;
import com.bratarel.testing.Login;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SettingsFragment;
import unnamed.TableOrderFragment;

/** The scan button reads a self-order and opens it in the table's order screen. */
@RunWith(RobolectricTestRunner.class)
public class ScannedOrderTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void scannedOrderLandsInTheTablesBucket() {
        HomeActivity home = (HomeActivity) Login.asManager();
        // the first rights result lands on settings and would override an earlier drawer tap
        BScreens.awaitContent(home, SettingsFragment.class);
        home.navSelectTable.performClick();
        BScreens.openFreeTable(home, "T1", 2, "Ravi Kumar", "1111");
        assertNotNull(BScreens.fragment(home, TableOrderFragment.class));

        // the manager holds customer_e_menu: the scan button shows on home's bar
        View scan = home.findViewById(R.id.ivCustomerMode);
        AppHost.waitFor(scan::isShown, 10);
        assertTrue(scan.isShown());
        scan.performClick();
        // Robolectric records the launch instead of running it, so the test starts the scanner
        // itself below and later returns the scanner's result to home by hand.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(829, asked.requestCode);
        Activity scanner = AppHost.start(asked.intent);
        // Idling the main looper for two seconds lets the scanner run its posted work; by then it
        // must have finished itself and set a result.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(scanner.isFinishing());
        // The scanner's own result code and intent are handed to home, as the platform would on
        // return, together with the launch intent.
        shadowOf(home).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // the bucket tab opens with the sample's items from the menu: 2 x medium Hara Bhara Kebab "Spicy", 2 x Jaljeera
        AppHost.waitFor(() -> AppHost.texts(home).contains("Hara Bhara Kebab (2)"), 15);
        // The texts are put into the failure message so a miss shows what the screen actually
        // lists.
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("Hara Bhara Kebab (2)"));
        // The bucket count is in units: two of each of the two lines gives 4.
        assertTrue(AppHost.texts(home).contains("Bucket (4)"));
        assertTrue(AppHost.texts(home).contains("Medium"));
        assertTrue(AppHost.texts(home).contains("Spicy"));
        ((RecyclerView) home.findViewById(R.id.rvBucketItems)).scrollToPosition(1);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(home).contains("Jaljeera (2)"), 5));
        assertTrue(AppHost.texts(home).toString(), AppHost.texts(home).contains("Spicy Almast"));

        // placed as scanned: toppings 1, 2, 3 (0 + 10 + 40) go with both lines, 2 x 310 + 2 x 120
        DScreens.placeFromBucket(home);
        assertEquals(3, DScreens.tableStatus(1));
        // The order is read back from the backend for table 1 rather than from the screen, so the
        // check covers what was actually sent.
        JsonObject order = BackendStandIn.postAsManager("check_order_avilable", "table_id", "1").getAsJsonObject("data");
        // Worked: 2 x 310 + 2 x 120 = 620 + 240 = 860, compared as a double with a tolerance of
        // 0.001.
        assertEquals(860, order.get("sub_total").getAsDouble(), 0.001);
        String lines = order.getAsJsonObject("items").toString();
        assertTrue(lines, lines.contains("Hara Bhara Kebab") && lines.contains("Jaljeera"));
    }

    @Test
    public void scanButtonStaysHiddenWithoutTheRight() {
        HomeActivity home = (HomeActivity) Login.as("owner@greenleaf.example", "Leaf#2024");
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // Two seconds of idling first lets any rights-driven visibility change apply; the button
        // must then be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, home.findViewById(R.id.ivCustomerMode).getVisibility());
    }
}
