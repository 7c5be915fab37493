package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.content.LocalBroadcastManager;

import com.bratarel.LoginActivity;
import com.bratarel.services.RegistrationIntentService;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Push registration. The host here has no Google-signed Play services package, and the
 * library's signature check can't be met by a package the host installs, so LoginActivity takes its
 * "Play services unavailable" branch; the registration service is run as the system would run it
 * when LoginActivity starts it, and its token's use at login is checked on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void registrationStoresTheTokenAndLoginSendsIt() throws Exception {
        AtomicInteger completed = new AtomicInteger();
        // Counts the "registrationComplete" broadcasts on the app's local broadcast manager, so
        // the test knows when the service has finished.
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.incrementAndGet();
            }
        }, new IntentFilter("registrationComplete"));

        // Creates the service and delivers one start command, with flags 0 and start id 1, using
        // an intent that names the service.
        Robolectric.buildService(RegistrationIntentService.class,
                new Intent(AppHost.app(), RegistrationIntentService.class)).create().startCommand(0, 1);
        assertTrue(AppHost.waitFor(() -> completed.get() == 1, 10));
        // The token is kept in the "MCook" preferences under device_token; the empty default makes
        // a missing token fail the next check.
        String token = AppHost.app().getSharedPreferences("MCook", Context.MODE_PRIVATE).getString("device_token", "");
        assertFalse(token.isEmpty());

        Login.asManager();

        assertEquals(token, lastLoginDevice("gcm_device_id"));
    }

    @Test
    public void withoutPlayServicesLoginOffersTheFixAndStartsNoRegistration() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // The package claims the version the library requires, so its signature, not its version,
        // is what the library rejects with SERVICE_INVALID.
        gms.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        gms.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(AppHost.app().getPackageManager()).installPackage(gms);
        assertEquals(ConnectionResult.SERVICE_INVALID,
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppHost.app()));

        Activity login = AppHost.launch();

        assertEquals(LoginActivity.class, login.getClass());
        Dialog shown = ShadowDialog.getLatestDialog();
        // The latest dialog, the offer to fix Play services, must still be showing.
        assertTrue(shown.isShowing());
        // No service was started, so registration never ran.
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
        Login.asManager();
        // The login sent an empty device id.
        assertEquals("", lastLoginDevice("gcm_device_id"));
    }

    /** The device record the backend stand-in kept for the last login (its state, read as it is). */
    private static String lastLoginDevice(String key) throws Exception {
        Object stopper = System.getProperties().get("backend.stopper");
        Object server = null;
        // Reads every declared field of the stopper object and keeps the value of the last one
        // read as the server.
        for (Field f : stopper.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            server = f.get(stopper);
        }
        Object backend = field(server, "backend");
        List<?> restaurants = (List<?>) field(backend, "restaurants");
        List<Object> devices = new ArrayList<>();
        for (Object restaurant : restaurants) {
            devices.addAll((List<?>) field(restaurant, "devices"));
        }
        // Takes the final device of the combined list, which is the last one of the last
        // restaurant that has any; an empty list throws here.
        com.google.gson.JsonObject last = (com.google.gson.JsonObject) devices.get(devices.size() - 1);
        return last.get(key).getAsString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared on a
        // superclass is not found and this throws.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
