package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.EScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.OrderFragment;
import unnamed.TakeAwayListingFragment;

/** The final-order tab shows the bill lines, takes a discount and prints the bill. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
        // Seeds the single takeaway order that finalOrderTab expects to find in the listing.
        EScreens.takeawayViaBackend("21", "101", "Priya Nair", "9847000001");
    }

    /** Opens the takeaway from its listing and shows its FINAL ORDER tab; returns that tab's view. */
    private static View finalOrderTab(Activity home) {
        RecyclerView orders = EScreens.await(home, TakeAwayListingFragment.class).getView().findViewById(R.id.rvOrders);
        // Waits for exactly one row, the seeded order, before clicking it.
        AppHost.waitFor(() -> orders.getChildCount() == 1, 15);
        orders.getChildAt(0).performClick();
        AppHost.waitFor(() -> BScreens.findShownText(home.getWindow().getDecorView(), "FINAL ORDER") != null, 10);
        EScreens.tab(home, "FINAL ORDER");
        View tab = EScreens.await(home, OrderFragment.class).getView();
        // The grand total of 252 shows only once the order has loaded, so reading the tab earlier
        // could miss its lines.
        AppHost.waitFor(() -> AppHost.textsOf(tab).contains("Grand Total: 252"), 15);
        return tab;
    }

    @Test
    public void billOfTheOrderIsPrintedOnTheBillPrinter() {
        String before = AppHost.printed("TCP_bill-printer");
        Activity home = EScreens.openAsStaff(R.id.llTakeaway);
        View tab = finalOrderTab(home);
        assertTrue(AppHost.textsOf(tab).toString(), AppHost.textsOf(tab).contains("Paneer Tikka (1)  240.0"));

        tab.findViewById(R.id.btnFinishAction).performClick();
        AppHost.waitFor(() -> AppHost.printed("TCP_bill-printer").length() > before.length(), 15);

        String bill = AppHost.printed("TCP_bill-printer").substring(before.length());
        assertTrue(bill, bill.contains("Bill No: 5001") && bill.contains("Paneer Tikka               1    240.00       240")
                && bill.contains("Customer Name:Priya Nair"));
        // Printing should also change the order on the backend: its listing, queried with order
        // type 2, must report card_status 5.
        assertTrue(BackendStandIn.post("get_listing_orders", withType(BackendStandIn.spiceRoute("20"), "2")).contains("\"card_status\":5"));
    }

    @Test
    public void percentageAndFlatDiscountsRecalculateTheTotalAndReachTheBill() {
        String before = AppHost.printed("TCP_bill-printer");
        Activity home = EScreens.openAsStaff(R.id.llTakeaway);
        View tab = finalOrderTab(home);
        Spinner type = tab.findViewById(R.id.spnDiscountType);
        EditText value = tab.findViewById(R.id.etDiscountValue);
        TextView total = tab.findViewById(R.id.tvFinishTotal);

        // Selection 1 is the percentage discount here; the test waits for the value field to
        // become visible before typing.
        type.setSelection(1);
        AppHost.waitFor(() -> value.getVisibility() == View.VISIBLE, 5);
        value.setText("10");
        AppHost.waitFor(() -> "227.0".equals(total.getText().toString()), 10);
        assertTrue(AppHost.textsOf(tab).toString(), AppHost.textsOf(tab).contains("Discount (10%): -24.00"));

        // A percentage above 100 is expected to be clamped to 100, which brings the total to 0.0.
        value.setText("150");
        AppHost.waitFor(() -> "0.0".equals(total.getText().toString()), 10);
        assertEquals("100", value.getText().toString());

        // Selection 2 is the flat discount; 40 off should give a total of 210.0 and reach the bill
        // as -40.00.
        type.setSelection(2);
        value.setText("40");
        AppHost.waitFor(() -> "210.0".equals(total.getText().toString()), 10);

        tab.findViewById(R.id.btnFinishAction).performClick();
        AppHost.waitFor(() -> AppHost.printed("TCP_bill-printer").length() > before.length(), 15);
        String bill = AppHost.printed("TCP_bill-printer").substring(before.length());
        assertTrue(bill, bill.contains("Discount                                  -40.00") && bill.contains("GRAND TOTAL          210\n"));
    }

    /**
     * Puts order_type into the given map and returns the same map, so it can be used inline.
     */
    private static java.util.Map<String, String> withType(java.util.Map<String, String> fields, String type) {
        fields.put("order_type", type);
        return fields;
    }
}
