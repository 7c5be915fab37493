package com.bratarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.HomeActivity;
import com.bratarel.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import unnamed.SettingsFragment;

/** Offline mode switched on in the settings, the order screen's menu and bucket, plain calls to the stand-in. */
public final class FScreens {
    private FScreens() {
    }

    /** Settings: offline mode on; then the app is closed and started again, as a user does. Returns the new screen. */
    public static Activity restartOffline(Activity home) {
        BScreens.awaitContent(home, SettingsFragment.class).getView().findViewById(R.id.llOnline).performClick();
        home.finish();
        AppHost.waitFor(() -> false, 1);
        shadowOf(AppHost.app()).clearNextStartedActivities();
        Activity offline = AppHost.launch();
        AppHost.waitFor(() -> false, 1);
        return offline;
    }

    /**
     * The drawer header's staff picker: picks the member and types the PIN. Starts recorded before
     * (home's own start from the login or splash screen is listed among the starts for a result
     * too) are passed over: only the picker's start is answered.
     */
    public static void pickStaff(Activity home, String name, String pin) {
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // the header ignores taps while home is busy (loading after login): tapped again until it answers
        for (int tries = 0; tries < 6 && asked[0] == null; tries++) {
            home.findViewById(R.id.llUser).performClick();
            AppHost.waitFor(() -> {
                ShadowActivity.IntentForResult next;
                while ((next = shadow.getNextStartedActivityForResult()) != null) {
                    if (next.intent.getComponent() != null
                            && next.intent.getComponent().getClassName().endsWith(".SessionPickerActivity")) {
                        asked[0] = next;
                        return true;
                    }
                }
                return false;
            }, 2);
        }
        Activity picker = AppHost.start(asked[0].intent);
        View grid = picker.findViewById(R.id.rvStaff);
        AppHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return BScreens.findText(grid, name) != null;
        }, 15);
        View row = BScreens.findText(grid, name);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pvPin)).setText(pin);
        dialog.findViewById(R.id.btnVerify).performClick();
        AppHost.waitFor(picker::isFinishing, 15);
        shadow.receiveResult(asked[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.waitFor(() -> false, 1);
    }

    /** Taps the drawer's tables item until the tables home shows T1 (taps are ignored while home is busy). */
    public static void openTables(HomeActivity home) {
        for (int tries = 0; tries < 8 && BScreens.findText(home.getWindow().getDecorView(), "T1") == null; tries++) {
            if (!home.navSelectTable.isSelected()) {
                home.navSelectTable.performClick();
            }
            AppHost.waitFor(() -> BScreens.findText(home.getWindow().getDecorView(), "T1") != null, 3);
        }
    }

    /** From the tables home, the staff member picked: taps a free table, sets the party size and continues. */
    public static void openFreeTable(Activity home, String title, int persons) {
        View row = BScreens.findText(home.getWindow().getDecorView(), title);
        while (row.getId() != R.id.llParent) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.waitFor(() -> home.findViewById(R.id.tvContinue) != null && home.findViewById(R.id.tvContinue).isShown(), 10);
        ((TextView) home.findViewById(R.id.etPersons)).setText(String.valueOf(persons));
        home.findViewById(R.id.tvContinue).performClick();
        AppHost.waitFor(() -> false, 2);
    }

    /** On the order screen's menu: taps the category, then the item's ADD. */
    public static void addFromMenu(Activity home, String category, String item) {
        View row = BScreens.findText(home.getWindow().getDecorView(), category);
        while (!(row.getParent() instanceof AdapterView) && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        AppHost.waitFor(() -> false, 1);
        View add = BScreens.findText(home.getWindow().getDecorView(), item);
        while (add.findViewById(R.id.tvAdd) == null) {
            add = (View) add.getParent();
        }
        add.findViewById(R.id.tvAdd).performClick();
        AppHost.waitFor(() -> false, 1);
    }

    /** The bucket tab's Place Order; waits until the tables show again. */
    public static void placeFromBucket(Activity home) {
        bucketTab(home.getWindow().getDecorView()).select();
        AppHost.waitFor(() -> false, 2);
        home.findViewById(R.id.btnPlaceOrder).performClick();
        AppHost.waitFor(() -> BScreens.findText(home.getWindow().getDecorView(), "Ground Floor") != null, 20);
    }

    private static TabLayout.Tab bucketTab(View view) {
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                CharSequence text = tabs.getTabAt(i).getText();
                if (text != null && text.toString().startsWith("Bucket")) {
                    return tabs.getTabAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TabLayout.Tab tab = bucketTab(((ViewGroup) view).getChildAt(i));
                if (tab != null) {
                    return tab;
                }
            }
        }
        return null;
    }

    /** A form POST to the stand-in as restaurant 7's manager (another device); the JSON reply. */
    public static JsonObject post(String endpoint, String... keysAndValues) {
        StringBuilder body = new StringBuilder("app_id=tab-7-spiceroute&app_secret=3f9c1e7a52b84d06&restaurant_id=7&app_user_id=20");
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(standIn() + "/app/v2/" + endpoint).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            return read(connection);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The devices registered on the stand-in's WebSocket (its /socket/devices list). */
    public static JsonObject socketDevices() {
        try {
            return read((HttpURLConnection) new URL(standIn() + "/socket/devices").openConnection());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String standIn() {
        return "http://127.0.0.1:" + Integer.getInteger("backend.port", 18073);
    }

    private static JsonObject read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JsonParser().parse(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
