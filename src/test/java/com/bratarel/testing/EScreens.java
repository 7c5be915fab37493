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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on the order, bill, payment and customer screens: drawer, staff pick, lists, dialogs. */
public final class EScreens {
    private EScreens() {
    }

    /** Signs in as the manager, taps a drawer entry and, when asked, starts Ravi Kumar's staff session. */
    public static Activity openAsStaff(int drawerId) {
        Activity home = settled(Login.asManager());
        drawer(home, drawerId);
        pickStaff(home, "Ravi Kumar", "1111");
        return home;
    }

    /** Taps the order screen's tab with this label. */
    public static void tab(Activity home, String label) {
        ((View) find(home.getWindow().getDecorView(), label).getParent()).performClick();
        AppHost.waitFor(() -> false, 1);
    }

    /** On the order screen's menu: taps ADD on the item with this title, opens the bucket and taps Place Order. */
    public static void orderFromMenu(Activity home, String itemTitle) {
        addFromMenu(home, itemTitle);
        tab(home, "Bucket (1)");
        AppHost.waitFor(() -> home.findViewById(R.id.btnPlaceOrder) != null, 10);
        home.findViewById(R.id.btnPlaceOrder).performClick();
        AppHost.waitFor(() -> false, 1);
    }

    /** On the order screen's menu: taps ADD on the item with this title. */
    public static void addFromMenu(Activity home, String itemTitle) {
        com.bratarel.testing.AppHost.waitFor(() -> {
            View menu = home.findViewById(R.id.lvMenuItems);
            return menu != null && find(menu, itemTitle) != null;
        }, 15);
        View title = find(home.findViewById(R.id.lvMenuItems), itemTitle);
        View row = title;
        while (row.findViewById(R.id.tvAdd) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tvAdd).performClick();
        AppHost.waitFor(() -> false, 1);
    }

    /** The dialog of the given class once it shows. */
    public static <T extends Dialog> T awaitDialog(Class<T> type) {
        AppHost.waitFor(() -> type.isInstance(dialog()), 10);
        return type.cast(dialog());
    }

    /** The credentials the app sends for Spice Route, as the given user (20 manager, 21.. staff). */
    public static Map<String, String> spiceRoute(String appUserId) {
        Map<String, String> fields = new java.util.LinkedHashMap<>();
        fields.put("app_id", "tab-7-spiceroute");
        fields.put("app_secret", "3f9c1e7a52b84d06");
        fields.put("restaurant_id", "7");
        fields.put("app_user_id", appUserId);
        return fields;
    }

    /** Places a takeaway of one item for a customer through the backend, as another tablet would; returns its order id. */
    public static String takeawayViaBackend(String appUserId, String itemId, String customer, String phone) {
        Map<String, String> fields = spiceRoute(appUserId);
        fields.put("mobile_identifier", "test-" + System.nanoTime());
        fields.put("item", "[{\"item_id\":" + itemId + ",\"item_quantity\":1}]");
        fields.put("customer_name", customer);
        fields.put("phone_no", phone);
        String reply = post("create_takeaway", fields);
        return new com.google.gson.JsonParser().parse(reply).getAsJsonObject().get("order_id").getAsString();
    }

    /** Waits, as a user does, until the home screen's first reload of its data (a progress dialog) is over. */
    public static Activity settled(Activity home) {
        AppHost.waitFor(() -> dialog() instanceof android.app.ProgressDialog, 2);
        AppHost.waitFor(() -> !(dialog() instanceof android.app.ProgressDialog), 40);
        return home;
    }

    /** Taps a drawer entry of the home screen and lets its work land. */
    public static void drawer(Activity home, int id) {
        home.findViewById(id).performClick();
        AppHost.waitFor(() -> false, 1);
    }

    /**
     * If the app asked for a staff session (SessionPickerActivity for result), picks the staff member
     * shown under `name`, types the PIN and hands the picker's result back to the home screen.
     */
    public static boolean pickStaff(Activity home, String name, String pin) {
        final org.robolectric.shadows.ShadowActivity.IntentForResult[] asked = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        AppHost.waitFor(() -> (asked[0] = nextPick(home)) != null, 5);
        if (asked[0] == null) {
            return false;
        }
        Activity picker = AppHost.start(asked[0].intent);
        RecyclerView staff = picker.findViewById(R.id.rvStaff);
        AppHost.waitFor(() -> staff.getAdapter() != null && staff.getChildCount() > 0, 10);
        View row = find(staff, name);
        ((View) row.getParent()).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5);
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        ((EditText) pinDialog.findViewById(R.id.pvPin)).setText(pin);
        pinDialog.findViewById(R.id.btnVerify).performClick();
        AppHost.waitFor(picker::isFinishing, 10);
        shadowOf(home).receiveResult(asked[0].intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        AppHost.waitFor(() -> false, 1);
        return true;
    }

    /** The staff picker the app started for a result, skipping other requests (permissions ...). */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult nextPick(Activity home) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(home).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().endsWith("SessionPickerActivity")) {
                return next;
            }
        }
        return null;
    }

    /** The first fragment of the given class anywhere under the activity. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Waits until a fragment of the given class is shown and its view is up. */
    public static <T extends Fragment> T await(Activity activity, Class<T> type) {
        final Object[] found = new Object[1];
        AppHost.waitFor(() -> {
            T f = fragment(activity, type);
            found[0] = f;
            return f != null && f.getView() != null;
        }, 15);
        return type.cast(found[0]);
    }

    /** The visible view under `root` whose text is exactly `text`, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under a view (visible views only). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The latest dialog still showing, or null. */
    public static Dialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() ? latest : null;
    }

    /** A plain form POST to the backend stand-in (as the restaurant's app would send it); returns the JSON text. */
    public static String post(String endpoint, Map<String, String> fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            URL url = new URL("http://127.0.0.1:" + Integer.getInteger("backend.port", 18073) + "/app/v2/" + endpoint);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the printer stand-in printed for a target so far ("" if nothing). */
    public static String printed(String target) {
        File out = new File(System.getProperty("printer.outDir", "target/printer-out"), target + ".txt");
        try {
            return out.exists() ? new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
