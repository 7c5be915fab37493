package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.EScreens;
import com.bratarel.testing.Login;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PaymentDialog;
import unnamed.TakeAwayListingFragment;

/** A billed takeaway is paid from its listing card through the payment dialog. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void billedTakeaway() {
        BackendStandIn.restart();
        // Creates the takeaway for item 101 and keeps the returned order id, which
        // print_final_bill needs in order to bill that order.
        String orderId = EScreens.takeawayViaBackend("21", "101", "Priya Nair", "9847000001");
        Map<String, String> bill = BackendStandIn.spiceRoute("21");
        bill.put("order_id", orderId);
        // Zero discount type and amount keep the bill at its full total, which the tests read as
        // 252.
        bill.put("discount_type", "0");
        bill.put("discount_price", "0");
        BackendStandIn.post("print_final_bill", bill);
    }

    private static PaymentDialog openPayment(Activity home) {
        RecyclerView orders = EScreens.await(home, TakeAwayListingFragment.class).getView().findViewById(R.id.rvOrders);
        // Waits until the list shows exactly one card, the order billed in setup, before clicking
        // the first child.
        AppHost.waitFor(() -> orders.getChildCount() == 1, 15);
        orders.getChildAt(0).performClick();
        return EScreens.awaitDialog(PaymentDialog.class);
    }

    private static String openTakeaways() {
        Map<String, String> fields = BackendStandIn.spiceRoute("20");
        fields.put("order_type", "2");
        // Order type 2 asks for takeaways; the tests expect a settled order to be gone, so an
        // empty orders array marks it paid.
        return BackendStandIn.post("get_listing_orders", fields);
    }

    @Test
    public void cashPaymentOfTheWholeBillSettlesTheOrder() {
        Activity home = EScreens.openAsStaff(R.id.llTakeaway);
        PaymentDialog payment = openPayment(home);
        payment.findViewById(R.id.rlCashRow).performClick();
        // The condition is never true, so this waits out the full timeout and lets the dialog fill
        // in the cash amount.
        AppHost.waitFor(() -> false, 1);
        // Choosing cash alone fills in the whole bill.
        assertEquals("252", ((EditText) payment.findViewById(R.id.etCashAmount)).getText().toString());

        payment.findViewById(R.id.btnPay).performClick();
        AppHost.waitFor(() -> !payment.isShowing(), 10);

        assertFalse(payment.isShowing());
        // The backend reply is the failure message, so a failing check shows what the backend
        // returned.
        assertTrue(openTakeaways(), openTakeaways().contains("\"orders\":[]"));
        RecyclerView orders = EScreens.await(home, TakeAwayListingFragment.class).getView().findViewById(R.id.rvOrders);
        AppHost.waitFor(() -> orders.getAdapter().getItemCount() == 0, 10);
        assertEquals(0, orders.getAdapter().getItemCount()); // the paid card is gone from the list
    }

    @Test
    public void settlingWithoutTheRightKeepsTheDialogAndShowsTheServersRefusal() {
        Map<String, String> delivery = BackendStandIn.spiceRoute("24");
        delivery.put("mobile_identifier", "test-delivery");
        delivery.put("item", "[{\"item_id\":101,\"item_quantity\":1}]");
        // An order with home_delivery set to 1, created directly on the backend through
        // create_takeaway for one unit of item 101.
        delivery.put("home_delivery", "1");
        delivery.put("delivery_taken_by", "1");
        delivery.put("customer_name", "Arun Pillai");
        delivery.put("phone_no", "9000000009");
        Map<String, String> bill = BackendStandIn.spiceRoute("21");
        bill.put("order_id", new com.google.gson.JsonParser().parse(BackendStandIn.post("create_takeaway", delivery))
                .getAsJsonObject().get("order_id").getAsString());
        bill.put("discount_type", "0");
        bill.put("discount_price", "0");
        BackendStandIn.post("print_final_bill", bill);
        // Anil Varghese takes home deliveries but may not settle bills
        Activity home = Login.asManager();
        EScreens.drawer(home, R.id.llHomeDeliveryNav);
        // Picks the delivery staff member with PIN 4444 if the staff picker appears within the
        // given wait.
        BScreens.pickStaffIfAsked(home, "Anil Varghese", "4444", 5);
        PaymentDialog payment = openPayment(home);
        payment.findViewById(R.id.rlCashRow).performClick();
        AppHost.waitFor(() -> false, 1);

        payment.findViewById(R.id.btnPay).performClick();
        // Waits for the server's refusal text to appear inside the dialog, which must then stay
        // open.
        AppHost.waitFor(() -> AppHost.textsOf(payment.getWindow().getDecorView()).contains("You are not allowed to settle bills"), 10);

        assertTrue(payment.isShowing());
        assertTrue(AppHost.textsOf(payment.getWindow().getDecorView()).contains("You are not allowed to settle bills"));
    }

    @Test
    public void splitPaymentIsRefusedWithoutAModeAndUntilItsRoundOffIsChecked() {
        Activity home = EScreens.openAsStaff(R.id.llTakeaway);
        PaymentDialog payment = openPayment(home);
        // Paying with no mode chosen is refused at once.
        payment.findViewById(R.id.btnPay).performClick();
        AppHost.waitFor(() -> false, 1);
        assertTrue(AppHost.textsOf(payment.getWindow().getDecorView()).contains("Please select at lease one payment mode"));

        payment.findViewById(R.id.rlCashRow).performClick();
        payment.findViewById(R.id.rlCardRow).performClick();
        AppHost.waitFor(() -> false, 1);
        // With cash already chosen, adding card leaves the card amount empty rather than splitting
        // the bill.
        assertEquals("", ((EditText) payment.findViewById(R.id.etCardAmount)).getText().toString());
        ((EditText) payment.findViewById(R.id.etCashAmount)).setText("200");
        ((EditText) payment.findViewById(R.id.etCardAmount)).setText("50");
        payment.findViewById(R.id.btnPay).performClick();
        AppHost.waitFor(() -> false, 1);
        // 200 cash plus 50 card makes 250 against the 252 bill, so the dialog shows a difference
        // of -2 and asks for round-off.
        assertTrue(AppHost.textsOf(payment.getWindow().getDecorView()).contains("-2"));
        assertTrue(AppHost.textsOf(payment.getWindow().getDecorView()).contains("Please check the Round Off checkbox to settledown this bill"));
        assertTrue(payment.isShowing());

        // Checking round-off lets the short payment settle: the dialog closes and the order leaves
        // the takeaway listing.
        payment.findViewById(R.id.cbRoundOff).performClick();
        payment.findViewById(R.id.btnPay).performClick();
        AppHost.waitFor(() -> !payment.isShowing(), 10);
        assertTrue(openTakeaways(), openTakeaways().contains("\"orders\":[]"));
    }
}
