package com.bratarel.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bratarel.R;
import com.bratarel.customviews.WrongConnectionDialog;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.FScreens;
import com.bratarel.testing.Login;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ApiConfig;
import unnamed.WifiStateMonitor;

/** In offline mode, joining another Wi-Fi than the restaurant's shows the wrong-connection dialog. */
@RunWith(RobolectricTestRunner.class)
public class WifiCheckTest {
    /**
     * The SSID written into the seed; joining exactly this network is what makes the dialog go
     * away.
     */
    private static final String SSID = "SpiceRoute-Staff";

    /** The restaurant has configured its staff Wi-Fi: the seed with restaurant 7's ssid set. */
    @Before
    public void backendWithSsid() throws Exception {
        // The seed path comes from the backend.seed system property, falling back to the stub file
        // under stubs/backend.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(
                System.getProperty("backend.seed", "stubs/backend/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the first restaurant in the seed gets the ssid, so the logged-in manager is assumed
        // to belong to that restaurant.
        seed.getAsJsonArray("restaurants").get(0).getAsJsonObject()
                .getAsJsonObject("restaurant_config").addProperty("ssid", SSID);
        File file = new File(System.getProperty("buildDir", "target"), "seed-with-ssid.json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        String before = System.getProperty("backend.seed");
        System.setProperty("backend.seed", file.getPath());
        try {
            // The property is read during this restart, and the finally block puts it back even if
            // the restart throws.
            BackendStandIn.restart();
        } finally {
            if (before == null) {
                System.clearProperty("backend.seed");
            } else {
                System.setProperty("backend.seed", before);
            }
        }
        // the monitor is one per process: a new process (this test's app) starts without one
        ReflectionHelpers.setStaticField(WifiStateMonitor.class, "instance", null);
    }

    @After
    public void onlineAgain() {
        // Undoes the offline host that restartOffline switched to, whether the test passed or not.
        ApiConfig.resetHost();
    }

    private static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android reports a named SSID wrapped in double quotes, so the shadow is given the same
        // form the app reads.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf((WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // A connected TYPE_WIFI NetworkInfo is attached because the receiver looks at the network
        // state carried by the broadcast as well as the connection info.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        AppHost.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        // The wait never succeeds and has a zero limit, so it returns straight away and callers
        // assert right after the broadcast.
        AppHost.waitFor(() -> false, 0);
    }

    @Test
    public void wrongWifiShowsTheDialogAndRetryClosesIt() {
        // On newer Android versions the SSID can only be read with a location permission, so it is
        // granted before the app starts watching Wi-Fi.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // the app is closed and started again, now in offline mode
        Activity offline = FScreens.restartOffline(Login.asManager());

        joinWifi("Guest");
        // The same dialog object is checked throughout, so reopening on the second "Guest" means
        // this instance is shown again, not a new one.
        WrongConnectionDialog dialog = WrongConnectionDialog.getInstance(offline);
        assertTrue(dialog.isShowing());
        // Retry closes the dialog even though the network is still wrong; only the next network
        // change brings it back.
        dialog.findViewById(R.id.btnRetry).performClick();
        assertFalse(dialog.isShowing());

        joinWifi("Guest");
        assertTrue(dialog.isShowing());
        joinWifi(SSID);
        assertFalse(dialog.isShowing());
    }
}
