package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.EScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.TakeAwayListingFragment;
import unnamed.TakeAwayOrderDialog;

/** Takeaway and home delivery orders from their listing, with the customer form. */
@RunWith(RobolectricTestRunner.class)
public class TakeawayTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void takeawayIsPlacedForTheLookedUpCustomerAndListed() {
        Activity home = EScreens.openAsStaff(R.id.llTakeaway);
        TakeAwayListingFragment listing = EScreens.await(home, TakeAwayListingFragment.class);
        listing.getView().findViewById(R.id.fabCreateOrder).performClick();
        EScreens.orderFromMenu(home, "Paneer Tikka");

        TakeAwayOrderDialog form = EScreens.awaitDialog(TakeAwayOrderDialog.class);
        ((EditText) form.findViewById(R.id.phoneInput)).setText("9847000001");
        TextView name = form.findViewById(R.id.nameInput);
        // The name field is filled by a lookup on the typed phone number, so the test polls for
        // the stored customer's name before submitting.
        AppHost.waitFor(() -> "Priya Nair".equals(name.getText().toString()), 10);
        form.findViewById(R.id.button).performClick();

        TakeAwayListingFragment after = EScreens.await(home, TakeAwayListingFragment.class);
        RecyclerView orders = after.getView().findViewById(R.id.rvOrders);
        // Submitting closes the dialog and the listing reloads, so the test polls until exactly
        // one row exists instead of reading the list at once.
        AppHost.waitFor(() -> orders.getChildCount() == 1, 15);
        // The row's texts are read in view order, so this string also pins the order of price,
        // order number and customer name on the row.
        assertEquals("[₹ 252, Order No.: 1001, Priya Nair]", AppHost.textsOf(orders.getChildAt(0)).toString());
        assertTrue(AppHost.printed("TCP_kitchen-printer").contains("Customer Name:Priya Nair"));
    }

    @Test
    public void homeDeliveryFormKeepsABadEmailBackAndSendsTheChosenDeliveryStaff() {
        Activity home = EScreens.openAsStaff(R.id.llHomeDeliveryNav);
        EScreens.await(home, TakeAwayListingFragment.class).getView().findViewById(R.id.fabCreateOrder).performClick();
        EScreens.orderFromMenu(home, "Paneer Tikka");

        TakeAwayOrderDialog form = EScreens.awaitDialog(TakeAwayOrderDialog.class);
        ((EditText) form.findViewById(R.id.phoneInput)).setText("9000000009");
        // This wait never succeeds, so it always runs for its full limit, giving the phone lookup
        // time to answer before the empty name is checked.
        AppHost.waitFor(() -> false, 2);
        assertEquals("", ((TextView) form.findViewById(R.id.nameInput)).getText().toString());
        ((EditText) form.findViewById(R.id.nameInput)).setText("Arun Pillai");
        ((EditText) form.findViewById(R.id.emailInput)).setText("arun@mail");
        form.findViewById(R.id.button).performClick();
        AppHost.waitFor(() -> false, 1);
        // getError returns a CharSequence or null; String.valueOf turns a missing error into the
        // text "null", so the comparison fails instead of throwing.
        assertEquals("Email cannot be empty", String.valueOf(((EditText) form.findViewById(R.id.emailInput)).getError()));
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.emailInput)).setText("arun@mail.example");
        android.widget.Spinner staff = form.findViewById(R.id.countryCode);
        // Index 2 assumes the spinner holds at least three entries; the selected item is read back
        // later to match what the backend stored.
        staff.setSelection(2);
        AppHost.waitFor(() -> false, 1);
        form.findViewById(R.id.button).performClick();

        RecyclerView orders = EScreens.await(home, TakeAwayListingFragment.class).getView().findViewById(R.id.rvOrders);
        AppHost.waitFor(() -> orders.getChildCount() == 1, 15);
        // The test queries the backend directly rather than reading the listing rows, because the
        // delivery staff member is not among the fields checked on screen.
        String listed = BackendStandIn.post("get_listing_orders", withType(BackendStandIn.spiceRoute("20"), "3"));
        assertTrue(listed, listed.contains("\"customer_name\":\"Arun Pillai\"")
                && listed.contains("\"delivery_taken_by\":\"" + staff.getSelectedItem() + "\""));
    }

    /**
     * Adds order_type to the caller's map itself and returns that same map, so the map handed in
     * is changed.
     */
    private static java.util.Map<String, String> withType(java.util.Map<String, String> fields, String type) {
        fields.put("order_type", type);
        return fields;
    }
}
