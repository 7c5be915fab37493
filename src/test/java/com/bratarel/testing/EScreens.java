package com.bratarel.testing;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratarel.R;

import java.util.Map;

/** What a user does on the order, bill, payment and customer screens: drawer, staff pick, lists, dialogs. */
public final class EScreens {
    private EScreens() {
    }

    /** Signs in as the manager, taps a drawer entry and, when asked, starts Ravi Kumar's staff session. */
    public static Activity openAsStaff(int drawerId) {
        Activity home = Login.asManager();
        drawer(home, drawerId);
        BScreens.pickStaffIfAsked(home, "Ravi Kumar", "1111", 5);
        return home;
    }

    /** Taps the order screen's tab with this label. */
    public static void tab(Activity home, String label) {
        ((View) BScreens.findShownText(home.getWindow().getDecorView(), label).getParent()).performClick();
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
            return menu != null && BScreens.findShownText(menu, itemTitle) != null;
        }, 15);
        View title = BScreens.findShownText(home.findViewById(R.id.lvMenuItems), itemTitle);
        View row = title;
        while (row.findViewById(R.id.tvAdd) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tvAdd).performClick();
        AppHost.waitFor(() -> false, 1);
    }

    /** The dialog of the given class once it shows. */
    public static <T extends Dialog> T awaitDialog(Class<T> type) {
        AppHost.waitFor(() -> type.isInstance(AppHost.dialog()), 10);
        return type.cast(AppHost.dialog());
    }

    /** Places a takeaway of one item for a customer through the backend, as another tablet would; returns its order id. */
    public static String takeawayViaBackend(String appUserId, String itemId, String customer, String phone) {
        Map<String, String> fields = BackendStandIn.spiceRoute(appUserId);
        fields.put("mobile_identifier", "test-" + System.nanoTime());
        fields.put("item", "[{\"item_id\":" + itemId + ",\"item_quantity\":1}]");
        fields.put("customer_name", customer);
        fields.put("phone_no", phone);
        String reply = BackendStandIn.post("create_takeaway", fields);
        return new com.google.gson.JsonParser().parse(reply).getAsJsonObject().get("order_id").getAsString();
    }

    /** Taps a drawer entry of the home screen and lets its work land. */
    public static void drawer(Activity home, int id) {
        home.findViewById(id).performClick();
        AppHost.waitFor(() -> false, 1);
    }

    /** Waits until a fragment of the given class is shown and its view is up. */
    public static <T extends Fragment> T await(Activity activity, Class<T> type) {
        final Object[] found = new Object[1];
        AppHost.waitFor(() -> {
            T f = BScreens.fragment(activity, type);
            found[0] = f;
            return f != null && f.getView() != null;
        }, 15);
        return type.cast(found[0]);
    }
}
