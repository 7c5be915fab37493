package com.bratarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.session.view.SessionPickerActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Steps a user takes on the home screen: picking a staff session, finding the screens shown. */
public final class CScreens {
    private CScreens() {
    }

    /**
     * Taps the drawer's user header, picks the staff member by name in the session picker, types the PIN in
     * the PIN dialog and hands the picker's result back to home, as Android does.
     */
    public static void pickStaff(Activity home, String name, String pin) {
        waitWhileBusy();
        home.findViewById(R.id.llUser).performClick();
        final Intent[] next = new Intent[1];
        if (!AppHost.waitFor(() -> (next[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null
                && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(SessionPickerActivity.class.getName()), 10)) {
            throw new AssertionError("no session picker started");
        }
        Activity picker = AppHost.start(next[0]);
        RecyclerView staff = picker.findViewById(R.id.rvStaff);
        final View[] row = new View[1];
        AppHost.waitFor(() -> (row[0] = childWithText(staff, name)) != null, 10);
        if (row[0] == null) {
            throw new AssertionError("staff " + name + " not listed: " + AppHost.texts(picker));
        }
        row[0].performClick();
        AppHost.waitFor(() -> false, 0);
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        ((EditText) pinDialog.findViewById(R.id.pvPin)).setText(pin);
        pinDialog.findViewById(R.id.btnVerify).performClick();
        if (!AppHost.waitFor(picker::isFinishing, 10)) {
            throw new AssertionError("PIN " + pin + " not accepted");
        }
        shadowOf(home).receiveResult(next[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits while a progress dialog (a load or the home's first database reset) blocks the screen. */
    public static void waitWhileBusy() {
        AppHost.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()), 20);
    }

    /**
     * Posts a form to the backend stand-in as another device of the signed-in restaurant would (the manager's
     * credentials from the seed) and returns the JSON reply.
     */
    public static com.google.gson.JsonObject post(String endpoint, String... keyValues) {
        StringBuilder body = new StringBuilder("app_id=tab-7-spiceroute&app_secret=3f9c1e7a52b84d06&restaurant_id=7&app_user_id=20");
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                body.append('&').append(keyValues[i]).append('=')
                        .append(java.net.URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                    "http://127.0.0.1:" + Integer.getInteger("backend.port", 18073) + "/app/v2/" + endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            try (java.io.Reader reader = new java.io.InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return new com.google.gson.JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From home (a session with the dine-in right picked): the drawer's tables item; waits for the floors. */
    public static void openTablesHome(Activity home) {
        home.findViewById(R.id.llSelectTable).performClick();
        if (!AppHost.waitFor(() -> tableRow(home, "GF", "T1") != null, 15)) {
            throw new AssertionError("tables home not shown: " + AppHost.texts(home));
        }
    }

    /** The row of the tables grid on the floor page with this short name whose title is the given one. */
    public static View tableRow(Activity home, String floor, String title) {
        RecyclerView grid = floorGrid(home, floor);
        return grid == null ? null : childWithText(grid, title);
    }

    /** The tables grid of the floor page with the given short name, or null while none is shown. */
    public static RecyclerView floorGrid(Activity home, String floor) {
        for (unnamed.TableListingFragment page : findAll(home, unnamed.TableListingFragment.class)) {
            if (floor.equals(page.getArguments().getString("floor_name")) && page.getView() != null) {
                return page.getView().findViewById(R.id.rvTables);
            }
        }
        return null;
    }

    /** The first fragment of the given type among the activity's fragments and their children, or null. */
    public static <T extends Fragment> T find(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The fragments of the given type among the activity's fragments and their children. */
    public static <T extends Fragment> List<T> findAll(Activity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        findAll(((FragmentActivity) activity).getSupportFragmentManager(), type, out);
        return out;
    }

    private static <T extends Fragment> void findAll(FragmentManager manager, Class<T> type, List<T> out) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                out.add(type.cast(fragment));
            }
            findAll(fragment.getChildFragmentManager(), type, out);
        }
    }

    /** The direct child of a list (or the list's row) whose texts include the given one, or null. */
    public static View childWithText(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (hasText(child, text)) {
                return child;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
