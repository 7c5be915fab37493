package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import unnamed.FeedbackDialog;
import unnamed.OrderFragment;

/** After a table's bill the customer's details are asked, looked up by phone and added to the order. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void tableOrder() {
        // The restart must come before the post, so each test's table 1 holds exactly this one
        // order.
        BackendStandIn.restart();
        // spiceRoute returns a mutable field map; the order's own fields are added to it before it
        // is posted as create_order.
        Map<String, String> order = BackendStandIn.spiceRoute("21");
        order.put("mobile_identifier", "feedback-1");
        order.put("table_id", "1");
        order.put("no_of_person", "2");
        // One unit of item 101; in MyOrdersTest that line shows 240.0, and 240 plus 5% tax gives
        // the 252 grand total awaited below.
        order.put("item", "[{\"item_id\":101,\"item_quantity\":1}]");
        BackendStandIn.post("create_order", order);
    }

    /** Tables home, table T1, its FINAL ORDER tab, Print Bill: returns the customer dialog that follows. */
    private static FeedbackDialog billTableOne() {
        Activity home = Login.asManager();
        BScreens.openTablesHome(home);
        BScreens.openTable(home, "T1", "Ravi Kumar", "1111");
        // The FINAL ORDER tab is tapped only once its label is shown, because the table screen
        // builds its tabs after loading.
        AppHost.waitFor(() -> BScreens.findShownText(home.getWindow().getDecorView(), "FINAL ORDER") != null, 10);
        EScreens.tab(home, "FINAL ORDER");
        View tab = EScreens.await(home, OrderFragment.class).getView();
        // The bill is printed only after the grand total appears, so the order screen has finished
        // loading before Print Bill is tapped.
        AppHost.waitFor(() -> AppHost.textsOf(tab).contains("Grand Total: 252"), 15);
        tab.findViewById(R.id.btnFinishAction).performClick();
        return EScreens.awaitDialog(FeedbackDialog.class);
    }

    /**
     * Returns the backend's raw reply for table 1's order as text, so tests can search it for
     * fields.
     */
    private static String orderOfTableOne() {
        Map<String, String> fields = BackendStandIn.spiceRoute("20");
        fields.put("table_id", "1");
        return BackendStandIn.post("check_order_avilable", fields);
    }

    @Test
    public void knownCustomerIsLookedUpByPhoneAndAddedToTheBilledOrder() {
        FeedbackDialog form = billTableOne();
        ((EditText) form.findViewById(R.id.etFeedbackPhone)).setText("9847000001");
        TextView name = form.findViewById(R.id.etFeedbackName);
        // Typing the phone starts the lookup; the name field fills later, so the test waits for
        // the known customer's name.
        AppHost.waitFor(() -> "Priya Nair".equals(name.getText().toString()), 10);
        form.findViewById(R.id.btnFeedbackSubmit).performClick();
        AppHost.waitFor(() -> !form.isShowing(), 10);

        assertFalse(form.isShowing());
        // The reply is fetched twice, once as the failure message and once for the check.
        assertTrue(orderOfTableOne(), orderOfTableOne().contains("\"customer_name\":\"Priya Nair\""));
    }

    @Test
    public void unknownPhoneLeavesTheFormEmptyAndANameIsNeededToAddTheCustomer() {
        FeedbackDialog form = billTableOne();
        ((EditText) form.findViewById(R.id.etFeedbackPhone)).setText("9000000001");
        // The condition is never true, so this simply lets 2 pass, giving a lookup time to fill
        // the name had the phone been known.
        AppHost.waitFor(() -> false, 2);
        EditText name = form.findViewById(R.id.etFeedbackName);
        assertEquals("", name.getText().toString());
        form.findViewById(R.id.btnFeedbackSubmit).performClick();
        AppHost.waitFor(() -> false, 1);
        // getError returns a CharSequence, and String.valueOf yields "null" when no error is set,
        // so the comparison never throws.
        assertEquals("Full name cannot be empty", String.valueOf(name.getError()));
        // The empty name blocks submission, so the dialog stays open.
        assertTrue(form.isShowing());

        name.setText("Meena Iyer");
        form.findViewById(R.id.btnFeedbackSubmit).performClick();
        AppHost.waitFor(() -> !form.isShowing(), 10);
        Map<String, String> lookup = BackendStandIn.spiceRoute("20");
        lookup.put("phone_no", "9000000001");
        // Submitting with a typed name creates the customer in the backend, so a later lookup by
        // that phone returns the name.
        assertTrue(BackendStandIn.post("get_customer_details", lookup).contains("\"name\":\"Meena Iyer\""));
    }
}
