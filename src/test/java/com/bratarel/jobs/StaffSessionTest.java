/*
 * Checks the staff-session flow from the home drawer. The header opens a picker grid of staff, and
 * each PIN is checked for the chosen member. A correct PIN finishes the picker, and home then
 * greets that member. The picker's logout clears the stored session. Sessions are read and written
 * directly as JSON in the user_session_pref preferences under current_session, which lets a test
 * plant sessions just inside and just past two hours. It then checks whether a drawer tap asks for
 * a pick again.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.session.view.SessionPickerActivity;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DateUtils;
import unnamed.JsonConverter;
import unnamed.UserSession;

/**
 * Staff session: the drawer header opens the staff grid (needs the who_am_i right); a PIN
 * checked against SQLite starts a two-hour session; the picker logs the staff member out.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffSessionTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void staffPicksThemselvesWithTheirPinAndLogsOut() {
        Activity home = Login.asManager();
        home.findViewById(R.id.llUser).performClick();
        // The picker's launch is recorded by Robolectric and started by hand, so the test decides
        // when it comes up.
        Intent pick = shadowOf(AppHost.app()).getNextStartedActivity();
        Activity picker = AppHost.start(pick);
        assertEquals(SessionPickerActivity.class, picker.getClass());
        RecyclerView grid = picker.findViewById(R.id.rvStaff);
        // The grid fills asynchronously and names reads only laid-out children, so all four must
        // be present before their order is compared.
        assertTrue(AppHost.waitFor(() -> names(grid).size() == 4, 10));
        assertEquals("[Ravi Kumar, Meera Das, Joseph Thomas, Anil Varghese]", names(grid).toString());

        tileOf(grid, "Meera Das").performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pvPin)).setText("1111");
        pin.findViewById(R.id.btnVerify).performClick();
        // A PIN that belongs to another staff member must show the error while the dialog stays
        // open; the wait gives the check time to run.
        AppHost.waitFor(() -> pin.findViewById(R.id.tvPinError).getVisibility() == View.VISIBLE, 5);
        assertEquals("another staff member's PIN", View.VISIBLE, pin.findViewById(R.id.tvPinError).getVisibility());
        assertTrue(pin.isShowing());

        ((EditText) pin.findViewById(R.id.pvPin)).setText("2222");
        pin.findViewById(R.id.btnVerify).performClick();
        assertTrue(AppHost.waitFor(picker::isFinishing, 5));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is delivered to home by hand with the same pick intent. Home's greeting must
        // then name the chosen member, and the stored session must carry that member's id, 22.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
        AppHost.waitFor(() -> false, 0);
        assertEquals("Hello Meera Das!", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        UserSession session = readSession(home);
        assertEquals(22, session.getAppUserId());

        home.findViewById(R.id.llUser).performClick();
        Activity again = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        // Reopening the picker with a live session shows the logged-in strip. Logout must hide it
        // and remove the stored session.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rlLoggedInUser).getVisibility());
        assertEquals("Meera Das", ((TextView) again.findViewById(R.id.tvLoggedInUser)).getText().toString());
        again.findViewById(R.id.btnLogout).performClick();
        AppHost.waitFor(() -> false, 0);
        assertEquals(View.GONE, again.findViewById(R.id.rlLoggedInUser).getVisibility());
        assertNull(readSession(home));
    }

    @Test
    public void aSessionLastsTwoHoursThenAPickIsAskedAgain() {
        Activity home = Login.asManager();
        // Worked: a start of two hours minus 60 seconds ago is 1h59m old, still valid, so the
        // takeaway tap must start nothing.
        writeSession(home, new UserSession(21, DateUtils.currentTimeSeconds() - 2 * 3600 + 60, "Ravi Kumar"));
        home.findViewById(R.id.llTakeaway).performClick();
        AppHost.waitFor(() -> false, 0);
        assertNull("a session of 1h59m still holds", shadowOf(AppHost.app()).getNextStartedActivity());
        assertNotNull(readSession(home));

        // One second past two hours: the next drawer tap must start the picker, and the expired
        // session must be cleared.
        writeSession(home, new UserSession(21, DateUtils.currentTimeSeconds() - 2 * 3600 - 1, "Ravi Kumar"));
        home.findViewById(R.id.llHomeDeliveryNav).performClick();
        AppHost.waitFor(() -> false, 0);
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(SessionPickerActivity.class.getName(), next.getComponent().getClassName());
        assertNull(readSession(home));
    }

    @Test
    public void withoutTheWhoAmIRightNoPickerOpens() {
        Activity home = Login.as("owner@greenleaf.example", "Leaf#2024");
        home.findViewById(R.id.llUser).performClick();
        AppHost.waitFor(() -> false, 0);

        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /**
     * Collects the name on each child currently attached to the grid, in layout order; rows that
     * are not attached children are not included.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvStaffName)).getText().toString());
        }
        return out;
    }

    /**
     * Throws an AssertionError naming the missing entry instead of returning null, so a failure
     * says which name was absent.
     */
    private static View tileOf(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.tvStaffName)).getText().toString())) {
                return tile;
            }
        }
        throw new AssertionError(name + " not in the grid");
    }

    /**
     * Parses the session JSON from the same preferences the app uses; the assertNull checks above
     * depend on what this returns once the session is gone.
     */
    private static UserSession readSession(Context context) {
        String json = context.getSharedPreferences("user_session_pref", Context.MODE_PRIVATE)
                .getString("current_session", "");
        return new JsonConverter().fromJson(json, UserSession.class);
    }

    /**
     * commit writes synchronously, so the app's next read already sees the planted session.
     */
    private static void writeSession(Context context, UserSession session) {
        context.getSharedPreferences("user_session_pref", Context.MODE_PRIVATE).edit()
                .putString("current_session", new JsonConverter().toJson(session)).commit();
    }
}
