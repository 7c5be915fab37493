/*
 * Robolectric test of a counter order at the POS restaurant. It logs in as that restaurant's
 * owner, adds one Espresso, picks Takeaway with a customer name on the final-order tab and
 * finishes, then checks the kitchen ticket and the bill that the cafe printer received.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.OrderFragment;

/** A counter order of the POS restaurant, its type chosen on the final-order tab; KOT and bill printed. */
@RunWith(RobolectricTestRunner.class)
public class PosOrderTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void counterOrderIsPlacedWithTheChosenTypeAndBilled() {
        // Holds the output already on the printer before this test, so that only what follows it
        // is checked.
        String before = AppHost.printed("TCP_cafe-printer");
        Activity home = Login.as("owner@greenleaf.example", "Leaf#2024");
        EScreens.drawer(home, R.id.llSelectTable);
        EScreens.addFromMenu(home, "Espresso");
        EScreens.tab(home, "Bucket (1)");
        EScreens.tab(home, "FINAL ORDER");
        View tab = EScreens.await(home, OrderFragment.class).getView();
        AppHost.waitFor(() -> AppHost.textsOf(tab).contains("Espresso (1)"), 10);
        // One Espresso totals 80.
        assertEquals("80.0", ((TextView) tab.findViewById(R.id.tvFinishTotal)).getText().toString());

        ((View) BScreens.findShownText(tab, "Takeaway").getParent()).performClick();
        ((EditText) tab.findViewById(R.id.etPosCustomerName)).setText("Ben");
        tab.findViewById(R.id.btnFinishAction).performClick();
        // Waits until the new output contains the bill's grand total line.
        AppHost.waitFor(() -> AppHost.printed("TCP_cafe-printer").substring(before.length()).contains("GRAND TOTAL"), 15);

        String printed = AppHost.printed("TCP_cafe-printer").substring(before.length());
        // The first "[cut]" separates the ticket before it from the bill after it; the bill part
        // keeps the marker.
        String kot = printed.substring(0, printed.indexOf("[cut]"));
        String bill = printed.substring(printed.indexOf("[cut]"));
        // The ticket must show the order type, the item and the customer; the bill lines are
        // matched with their exact column spacing.
        assertTrue(kot, kot.contains("                Takeaway\n") && kot.contains("Espresso") && kot.contains("Customer Name:Ben"));
        assertTrue(bill, bill.contains("Espresso                   1     80.00        80") && bill.contains("Sub Total                                  80.00")
                && bill.contains("GRAND TOTAL           80"));
    }
}
