package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import unnamed.OrdersFragment;
import unnamed.PaymentDialog;

/** "My orders" lists the takeaways the staff member in session took, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void ownTakeawaysAreListedAndOneOpensOnItsOrderScreen() {
        // Two takeaways are made with different first arguments; the list below shows only one of
        // them.
        EScreens.takeawayViaBackend("23", "201", "Joseph's guest", "9847000002");
        EScreens.takeawayViaBackend("21", "101", "Priya Nair", "9847000001");
        Activity home = EScreens.openAsStaff(R.id.llMyOrders);

        RecyclerView orders = EScreens.await(home, OrdersFragment.class).getView().findViewById(R.id.rvOrders);
        AppHost.waitFor(() -> orders.getChildCount() > 0, 15);
        assertEquals(1, orders.getChildCount());
        // The row's texts, in layout order, are the amount, the order number and the customer.
        assertEquals("[₹ 252, Order No.: 1002, Priya Nair]", AppHost.textsOf(orders.getChildAt(0)).toString());

        orders.getChildAt(0).performClick();
        // The order screen builds its tabs after loading, so the FINAL ORDER label is waited for
        // before the tab is tapped.
        AppHost.waitFor(() -> BScreens.findShownText(home.getWindow().getDecorView(), "FINAL ORDER") != null, 10);
        EScreens.tab(home, "FINAL ORDER");
        View tab = EScreens.await(home, OrderFragment.class).getView();
        AppHost.waitFor(() -> AppHost.textsOf(tab).contains("Grand Total: 252"), 15);
        // The line text has two spaces between the count and the price.
        assertTrue(AppHost.textsOf(tab).toString(), AppHost.textsOf(tab).contains("Paneer Tikka (1)  240.0"));
    }

    @Test
    public void ownBilledTakeawayIsPaidFromTheList() {
        java.util.Map<String, String> bill = BackendStandIn.spiceRoute("21");
        // takeawayViaBackend returns the new order's id, which the print_final_bill request needs.
        bill.put("order_id", EScreens.takeawayViaBackend("21", "101", "Priya Nair", "9847000001"));
        bill.put("discount_type", "0");
        BackendStandIn.post("print_final_bill", bill);
        Activity home = EScreens.openAsStaff(R.id.llMyOrders);

        RecyclerView orders = EScreens.await(home, OrdersFragment.class).getView().findViewById(R.id.rvOrders);
        AppHost.waitFor(() -> orders.getChildCount() == 1, 15);
        orders.getChildAt(0).performClick();
        // A billed order opens the payment dialog rather than the order screen.
        PaymentDialog payment = EScreens.awaitDialog(PaymentDialog.class);
        // The cash row is chosen before Pay is tapped.
        payment.findViewById(R.id.rlCashRow).performClick();
        payment.findViewById(R.id.btnPay).performClick();
        AppHost.waitFor(() -> !payment.isShowing(), 10);

        java.util.Map<String, String> mine = BackendStandIn.spiceRoute("21");
        mine.put("order_type", "2");
        // Once paid, the takeaway no longer appears among this staff member's orders of type "2".
        assertTrue(BackendStandIn.post("get_self_orders", mine).contains("\"orders\":[]"));
    }
}
