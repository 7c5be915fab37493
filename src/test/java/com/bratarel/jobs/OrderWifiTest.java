package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bratarel.HomeActivity;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.DScreens;
import com.bratarel.testing.Login;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import unnamed.WifiStateMonitor;

/** An order placed from the app carries the Wi-Fi signal level and the SSID it was placed on. */
@RunWith(RobolectricTestRunner.class)
public class OrderWifiTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
        // Clears WifiStateMonitor's static instance so that a value held from an earlier test
        // cannot carry over into this one.
        ReflectionHelpers.setStaticField(WifiStateMonitor.class, "instance", null);
    }

    @Test
    public void placedOrderCarriesSignalLevelAndSsid() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set inside double quotes, the form Android reports it in; the assertion
        // below expects it stored without them.
        shadowOf(info).setSSID("\"SpiceRoute-Staff\"");
        // An RSSI of -50 is expected to come through as "excellent".
        shadowOf(info).setRssi(-50);
        shadowOf((WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        HomeActivity home = (HomeActivity) Login.asManager();
        BScreens.pickStaff(home, "Ravi Kumar", "1111");
        BScreens.openTablesHome(home);
        BScreens.openFreeTable(home, "T1", 2, "Ravi Kumar", "1111");
        DScreens.addFromMenu(home, "Starters", "Paneer Tikka");
        DScreens.placeFromBucket(home);

        // Reads the ticket keyed "1" under the table's items, where the one placed item is
        // expected.
        JsonObject kot = BackendStandIn.postAsManager("check_order_avilable", "table_id", "1")
                .getAsJsonObject("data").getAsJsonObject("items").getAsJsonObject("1");
        assertEquals("excellent", kot.get("wifi_strength").getAsString());
        assertEquals("SpiceRoute-Staff", kot.get("ssid").getAsString());
    }
}
