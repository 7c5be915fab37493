package com.bratarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps on a table's order screen (reached with BScreens.openFreeTable / openTable): its tabs, the menu's
 * rows, the dialogs it asks with, placing the bucket; the table as the backend holds it.
 */
public final class DScreens {
    private DScreens() {
    }

    /** Taps the list row (ListView/RecyclerView child or a clickable parent) that shows the text. */
    public static void tapRow(Activity activity, String text) {
        View view = BScreens.findText(activity.getWindow().getDecorView(), text);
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
        View view = BScreens.findText(activity.getWindow().getDecorView(), text);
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
        Dialog dialog = AppHost.dialog();
        if (dialog == null) {
            throw new AssertionError("no dialog showing for " + text);
        }
        View view = BScreens.findText(dialog.getWindow().getDecorView(), text);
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
        Dialog dialog = AppHost.dialog();
        return dialog == null ? new java.util.ArrayList<>() : AppHost.textsOf(dialog.getWindow().getDecorView());
    }

    /** In the reason dialog: picks the reason and taps OK. */
    public static void pickReason(String reason) {
        AppHost.waitFor(() -> dialogTexts().contains(reason), 10);
        tapInDialog(reason);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        AppHost.waitFor(() -> false, 3);
    }

    /** The status the backend holds for a table (1 free, 3 ordered ...), read through get_table. */
    public static int tableStatus(int tableId) {
        return table(tableId).get("status").getAsInt();
    }

    /** The table as the backend's get_table gives it. */
    public static com.google.gson.JsonObject table(int tableId) {
        for (com.google.gson.JsonElement floor : BackendStandIn.postAsManager("get_table", "floor_id", "1").getAsJsonArray("floors")) {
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
        AppHost.waitFor(() -> BScreens.findText(home.getWindow().getDecorView(), "Ground Floor") != null
                || dialogTexts().contains(home.getString(R.string.txt_skip)), 20);
    }
}
