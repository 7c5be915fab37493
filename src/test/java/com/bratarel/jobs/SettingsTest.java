/*
 * Exercises settings on a logged-in home. The print switches must write false to their
 * preferences. A shadowed Wi-Fi address and an attached USB device must show in the screen's
 * texts. The language row must start the language picker. The offline row must point the API base
 * URL and a derived endpoint URL at a local server and back, or, for the other account, stay off
 * with a toast. @After resets the API host, so a test that leaves offline mode on cannot change
 * the URLs the next test starts with.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.bratarel.HomeActivity;
import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.lang.view.SelectLanguageActivity;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AboutUsFragment;
import unnamed.ApiConfig;
import unnamed.SettingsFragment;

/** Settings' print switches, offline mode (the API host), USB printer, device IP, language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @After
    public void onlineAgain() {
        ApiConfig.resetHost();
    }

    /**
     * Taps About us and waits for it, then taps Settings and returns the settings fragment that
     * appears, waiting before each next step.
     */
    private static SettingsFragment openSettings(HomeActivity home) {
        home.findViewById(R.id.llAboutUs).performClick();
        BScreens.awaitContent(home, AboutUsFragment.class);
        home.findViewById(R.id.llSettings).performClick();
        return BScreens.awaitContent(home, SettingsFragment.class);
    }

    @Test
    public void switchesAndDeviceDetails() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 23}));
        shadowOf((WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        HomeActivity home = (HomeActivity) Login.asManager();
        View view = openSettings(home).getView();

        assertTrue(AppHost.texts(home).contains("Current ip: 192.168.1.23"));

        ((SwitchCompat) view.findViewById(R.id.switch_compat)).performClick();
        ((SwitchCompat) view.findViewById(R.id.swKotPrint)).performClick();
        // Defaults of true mean these assertions pass only if the taps actually wrote false.
        assertFalse(MCookApp.getInstance().getPrefs().getBoolean("allowPrinting", true));
        assertFalse(MCookApp.getInstance().getPrefs().getBoolean("allowPrintingKOT", true));

        UsbDevice printer = Shadow.newInstanceOf(UsbDevice.class);
        // Robolectric creates the device without a constructor, so its name field is set by
        // reflection; the screen must show it with a USB: prefix.
        ReflectionHelpers.setField(printer, "mName", "/dev/bus/usb/001/002");
        shadowOf((UsbManager) AppHost.app().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(printer, true);
        // The device is registered before the broadcast, so whatever reacts to the attach can
        // already see it; the wait that follows lets the broadcast be handled.
        AppHost.app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        AppHost.waitFor(() -> false, 0);
        assertEquals("USB:/dev/bus/usb/001/002", ((TextView) view.findViewById(R.id.tvUsbAddr)).getText().toString());

        view.findViewById(R.id.llLanguage).performClick();
        assertEquals(SelectLanguageActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineModePointsTheApiAtTheLocalServerAndBack() {
        HomeActivity home = (HomeActivity) Login.asManager();
        View view = BScreens.awaitContent(home, SettingsFragment.class).getView();
        String local = "http://127.0.0.1:" + Integer.getInteger("backend.port", 18073) + "/app/v2/";

        view.findViewById(R.id.llOnline).performClick();
        assertTrue(MCookApp.getInstance().getPrefs().getBoolean("offlineMode", false));
        assertEquals(local, ApiConfig.baseUrl);
        // The per-endpoint URL is checked as well as the base, so switching must rebuild the
        // derived URLs too, not just baseUrl.
        assertEquals(local + "get_table", ApiConfig.GetTableUrls.url);

        // A second tap switches back, and the preference default is now true, so only a written
        // false passes.
        view.findViewById(R.id.llOnline).performClick();
        assertFalse(MCookApp.getInstance().getPrefs().getBoolean("offlineMode", true));
        assertEquals(ApiConfig.defaultBaseUrl, ApiConfig.baseUrl);
        assertEquals(ApiConfig.defaultBaseUrl + "get_table", ApiConfig.GetTableUrls.url);
    }

    @Test
    public void offlineModeWithoutALocalServerStaysOff() {
        HomeActivity home = (HomeActivity) Login.as("owner@greenleaf.example", "Leaf#2024");
        View view = BScreens.awaitContent(home, SettingsFragment.class).getView();

        view.findViewById(R.id.llOnline).performClick();

        // The switch, the preference and the base URL are all checked, so a switch that only flips
        // on screen would fail here.
        assertFalse(((SwitchCompat) view.findViewById(R.id.swOffline)).isChecked());
        assertFalse(MCookApp.getInstance().getPrefs().getBoolean("offlineMode", true));
        assertEquals(ApiConfig.defaultBaseUrl, ApiConfig.baseUrl);
        // The toast is compared with the string resource rather than a literal.
        assertEquals(home.getString(R.string.msg_no_offline_server), ShadowToast.getTextOfLatestToast());
    }
}
