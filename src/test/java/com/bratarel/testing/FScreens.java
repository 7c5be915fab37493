package com.bratarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bratarel.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.SettingsFragment;

/** Offline mode switched on in the settings, and the stand-in's WebSocket devices. */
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

    /** The devices registered on the stand-in's WebSocket (its /socket/devices list). */
    public static JsonObject socketDevices() {
        try (InputStream in = new URL("http://127.0.0.1:" + Integer.getInteger("backend.port", 18073)
                + "/socket/devices").openConnection().getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JsonParser().parse(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
