package com.bratarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.bratarel.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        android.support.design.widget.TabLayout tabs = home.findViewById(R.id.tabs);
        AppHost.waitFor(() -> false, 1);
        BScreens.findText(home.getWindow().getDecorView(), "Bucket (1)");
        home.findViewById(R.id.btnPlaceOrder).performClick();
        AppHost.waitFor(() -> BScreens.findText(home.getWindow().getDecorView(), "Ground Floor") != null, 20);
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
