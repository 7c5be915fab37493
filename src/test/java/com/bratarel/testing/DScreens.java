package com.bratarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Screens a user walks through to reach a table's order screen: the drawer's tables item, a table tap,
 * the staff picker with its PIN dialog, the party-size overlay.
 */
public final class DScreens {
    public static final String STAFF = "Ravi Kumar";
    public static final String PIN = "1111";

    private DScreens() {
    }

    /** The first view under root (visible or not) whose text equals text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first added fragment of the given type anywhere under the activity, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Taps the drawer's tables item and waits for the tables of the first floor. */
    public static void openTables(Activity home) {
        for (int tries = 0; tries < 8 && findText(home.getWindow().getDecorView(), "T1") == null; tries++) {
            // the drawer ignores taps while the home screen is busy (e.g. loading after login)
            if (!home.findViewById(R.id.llSelectTable).isSelected()) {
                home.findViewById(R.id.llSelectTable).performClick();
            }
            AppHost.waitFor(() -> findText(home.getWindow().getDecorView(), "T1") != null, 2);
        }
    }

    /**
     * If the app asked for a staff member (session picker for result), picks one, types the PIN and
     * hands the picker's result back to the activity that asked.
     */
    public static void pickStaffIfAsked(Activity home, String name, String pin) {
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        while (asked != null && (asked.intent.getComponent() == null
                || !asked.intent.getComponent().getClassName().endsWith(".SessionPickerActivity"))) {
            asked = shadow.getNextStartedActivityForResult(); // a permission request, or an earlier start
        }
        if (asked == null) {
            return;
        }
        Activity picker = AppHost.start(asked.intent);
        AppHost.waitFor(() -> findText(picker.getWindow().getDecorView(), name) != null, 15);
        View row = findText(picker.getWindow().getDecorView(), name);
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pvPin)).setText(pin);
        dialog.findViewById(R.id.btnVerify).performClick();
        AppHost.waitFor(picker::isFinishing, 15);
        ShadowActivity pickerShadow = shadowOf(picker);
        shadow.receiveResult(asked.intent, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        AppHost.waitFor(() -> false, 1);
    }

    /**
     * From the tables home: taps a free table, picks the staff member, sets the party size and
     * continues to the table's order screen.
     */
    public static void openFreeTable(Activity home, String title, int persons) {
        openTable(home, title);
        ((TextView) home.findViewById(R.id.etPersons)).setText(String.valueOf(persons));
        home.findViewById(R.id.tvContinue).performClick();
        AppHost.waitFor(() -> false, 2);
    }

    /** From the tables home: taps a table and picks the staff member if the app asks for one. */
    public static void openTable(Activity home, String title) {
        View decor = home.getWindow().getDecorView();
        View row = findText(decor, title);
        if (row == null) {
            throw new AssertionError("no table " + title + " in " + AppHost.texts(home));
        }
        while (row != null && row.getId() != R.id.llParent) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.waitFor(() -> false, 2);
        pickStaffIfAsked(home, STAFF, PIN);
        AppHost.waitFor(() -> false, 2);
    }

    /** Taps the list row (ListView/RecyclerView child or a clickable parent) that shows the text. */
    public static void tapRow(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text + " in " + AppHost.texts(activity));
        }
        View child = view;
        while (child.getParent() instanceof View) {
            View parent = (View) child.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                AppHost.waitFor(() -> false, 1);
                return;
            }
            if (child.hasOnClickListeners()) {
                child.performClick();
                AppHost.waitFor(() -> false, 1);
                return;
            }
            child = parent;
        }
        throw new AssertionError("no row for " + text);
    }

    /** The nearest ancestor of the view showing text that holds a view with the given id; that view. */
    public static View besideText(Activity activity, String text, int id) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text + " in " + AppHost.texts(activity));
        }
        while (view.getParent() instanceof View) {
            view = (View) view.getParent();
            View found = view.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id + " beside " + text);
    }

    /**
     * Runs the activity that caller started for a result, lets the user act on it, and hands its result
     * back to the caller as the system does once it finishes.
     */
    public static void answerForResult(Activity caller, java.util.function.Consumer<Activity> user) {
        ShadowActivity shadow = shadowOf(caller);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        if (asked == null) {
            throw new AssertionError("no activity started for a result");
        }
        Activity screen = AppHost.start(asked.intent);
        AppHost.waitFor(() -> false, 1);
        user.accept(screen);
        AppHost.waitFor(screen::isFinishing, 10);
        shadow.receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHost.waitFor(() -> false, 1);
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T viewOf(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = viewOf(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Selects a tab of the order screen (0 menu, 1 bucket, 2 history, 3 final order). */
    public static void orderTab(Activity home, int index) {
        viewOf(home.getWindow().getDecorView(), android.support.design.widget.TabLayout.class).getTabAt(index).select();
        AppHost.waitFor(() -> false, 2);
    }

    /** On the menu tab: taps a category, then the item's ADD. */
    public static void addFromMenu(Activity home, String category, String item) {
        tapRow(home, category);
        besideText(home, item, R.id.tvAdd).performClick();
        AppHost.waitFor(() -> false, 1);
    }

    /** Taps the view (or its clickable parent) that shows text in the latest dialog. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing for " + text);
        }
        View view = findText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("not in the dialog: " + text);
        }
        View clickable = view;
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        AppHost.waitFor(() -> false, 2);
    }

    /** The texts of the latest dialog if it is showing, else an empty list. */
    public static java.util.List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.List<String> out = new java.util.ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collectAll(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collectAll(View view, java.util.List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** In the reason dialog: picks the reason and taps OK. */
    public static void pickReason(String reason) {
        AppHost.waitFor(() -> dialogTexts().contains(reason), 10);
        tapInDialog(reason);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        AppHost.waitFor(() -> false, 3);
    }

    /** The text a printer stand-in target has printed so far ("" if none). */
    public static String printed(String target) {
        java.io.File file = new java.io.File(System.getProperty("printer.outDir", "target/printer-out"),
                target.replace(':', '_') + ".txt");
        try {
            return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()),
                    java.nio.charset.StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Empties the printer stand-in's output, so a test sees only its own print jobs. */
    public static void clearPrinted() {
        java.io.File[] files = new java.io.File(System.getProperty("printer.outDir", "target/printer-out")).listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                file.delete();
            }
        }
    }

    /**
     * A plain form POST to the backend stand-in as the seed's manager of restaurant 7 (the account the
     * tests log in with); returns the JSON reply.
     */
    public static com.google.gson.JsonObject backend(String endpoint, String... keysAndValues) {
        StringBuilder body = new StringBuilder("app_id=tab-7-spiceroute&app_secret=3f9c1e7a52b84d06"
                + "&restaurant_id=7&app_user_id=20");
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append('&').append(keysAndValues[i]).append('=')
                        .append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                    "http://127.0.0.1:" + Integer.getInteger("backend.port", 18073) + "/app/v2/" + endpoint)
                    .openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            try (java.io.InputStream in = connection.getInputStream()) {
                String reply = new String(readAll(in), java.nio.charset.StandardCharsets.UTF_8);
                return new com.google.gson.JsonParser().parse(reply).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The status the backend holds for a table (1 free, 3 ordered ...), read through get_table. */
    public static int tableStatus(int tableId) {
        return table(tableId).get("status").getAsInt();
    }

    /** The table as the backend's get_table gives it. */
    public static com.google.gson.JsonObject table(int tableId) {
        for (com.google.gson.JsonElement floor : backend("get_table", "floor_id", "1").getAsJsonArray("floors")) {
            for (com.google.gson.JsonElement table : floor.getAsJsonObject().getAsJsonArray("tables")) {
                if (table.getAsJsonObject().get("id").getAsInt() == tableId) {
                    return table.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no table " + tableId);
    }

    /** From the order screen: the bucket tab, Place Order, then waits for the tables or a failure dialog. */
    public static void placeFromBucket(Activity home) {
        orderTab(home, 1);
        home.findViewById(R.id.btnPlaceOrder).performClick();
        AppHost.waitFor(() -> findText(home.getWindow().getDecorView(), "Ground Floor") != null
                || dialogTexts().contains(home.getString(R.string.txt_skip)), 20);
    }
}
