package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AddWaitingFragment;
import unnamed.WaitingListScreenFragment;

/** The waiting list: list, add (with its form checks), seat / cancel, text the guest. */
@RunWith(RobolectricTestRunner.class)
public class WaitingListTest {
    /**
     * Set anew in each setup; every helper below reads the fragment from this activity.
     */
    private Activity home;

    @Before
    public void openWaitingList() {
        BackendStandIn.restart();
        home = Login.asManager();
        // the manager's own login holds no staff rights: home settles on its settings screen first
        assertTrue(AppHost.waitFor(() -> BScreens.fragment(home, unnamed.SettingsFragment.class) != null, 10));
        home.findViewById(R.id.llWaitingListNew).performClick();
        // The message view is visible only while the list is empty, so this also confirms the test
        // starts with no one waiting.
        assertTrue(AppHost.waitFor(() -> screen() != null && message().isShown(), 10));
    }

    @Test
    public void addAPartyThenSeatIt() {
        // home's title follows from the settings screen it settled on
        assertEquals("Waiting list", BScreens.title(home));
        assertEquals("No one is waiting", message().getText().toString());

        View form = openForm();
        // Two increments produce "3 people" below, so the party size starts at 1.
        form.findViewById(R.id.ivPlus).performClick();
        form.findViewById(R.id.ivPlus).performClick();
        ((EditText) form.findViewById(R.id.etName)).setText("Asha Menon");
        ((EditText) form.findViewById(R.id.etMobile)).setText("9847012345");
        form.findViewById(R.id.btnAdd).performClick();

        // the form closes through the home's back handling, which returns to the landing screen
        assertTrue(AppHost.waitFor(() -> BScreens.fragment(home, AddWaitingFragment.class) == null, 10));
        // The form's close goes back to the landing screen rather than to the list, so the list
        // has to be opened again to see the new row.
        home.findViewById(R.id.llWaitingListNew).performClick();
        assertTrue("the list shows the party", AppHost.waitFor(() -> row("Asha Menon") != null, 10));
        View row = row("Asha Menon");
        assertEquals("3 people", ((TextView) row.findViewById(R.id.tvWaitingPeople)).getText().toString());
        assertEquals("9847012345", ((TextView) row.findViewById(R.id.tvWaitingPhone)).getText().toString());

        row.findViewById(R.id.btnWaitingSeat).performClick();
        assertTrue(AppHost.waitFor(() -> message().isShown(), 10));
        assertEquals("Asha Menon seated", ShadowToast.getTextOfLatestToast());
        assertEquals("No one is waiting", message().getText().toString());
        // An empty waiting list comes back with no data member at all, so get yields null instead
        // of an empty array.
        assertEquals(null, BackendStandIn.postAsManager("get_waiting_list").get("data"));
    }

    @Test
    public void theFormRefusesBadEntriesAndTheBackendRefusesAPartyAlreadyWaiting() {
        View form = openForm();
        EditText people = form.findViewById(R.id.tvNoOfPeople);
        EditText name = form.findViewById(R.id.etName);
        EditText mobile = form.findViewById(R.id.etMobile);
        EditText email = form.findViewById(R.id.etEmail);
        // The people field corrects itself as it is typed into: 150 is capped at 100 and 0 is
        // cleared, as the next assertions show.
        people.setText("150");
        assertEquals("100", people.getText().toString());
        people.setText("0");
        assertEquals("", people.getText().toString());
        name.setText("A");
        mobile.setText("98470");
        email.setText("asha@");
        form.findViewById(R.id.btnAdd).performClick();
        // This wait never succeeds; it only gives the click's validation time to set the field
        // errors.
        AppHost.waitFor(() -> false, 1);

        assertEquals(home.getString(R.string.no_of_person_hint), String.valueOf(people.getError()));
        assertEquals(home.getString(R.string.name_hint), String.valueOf(name.getError()));
        assertEquals(home.getString(R.string.mobile_hint), String.valueOf(mobile.getError()));
        assertEquals(home.getString(R.string.email_hint), String.valueOf(email.getError()));
        // Invalid input must not reach the backend; an empty list still has no data member.
        assertNull("nothing sent", BackendStandIn.postAsManager("get_waiting_list").get("data"));

        // Puts a party with the same phone number on the list first, so the form's later valid
        // submission is refused by the backend for that duplicate number.
        BackendStandIn.postAsManager("add_waiting_list", "customer_name", "Ravi", "phone_no", "9847012345", "no_person", "2");
        people.setText("2");
        name.setText("Asha Menon");
        mobile.setText("9847012345");
        email.setText("asha@example.com");
        form.findViewById(R.id.btnAdd).performClick();
        AppHost.waitFor(() -> false, 2);
        assertNotNull("a refused party keeps the form open", BScreens.fragment(home, AddWaitingFragment.class));
        // Only the entry added directly remains, which shows that the refused submission stored
        // nothing.
        assertEquals(1, BackendStandIn.postAsManager("get_waiting_list").getAsJsonObject("data").getAsJsonArray("waiting_list").size());
    }

    @Test
    public void textTheGuestAndCancelOrRefuseAStaleEntry() {
        BackendStandIn.postAsManager("add_waiting_list", "customer_name", "Asha Menon", "phone_no", "9847012345", "no_person", "4");
        JsonObject added = BackendStandIn.postAsManager("add_waiting_list", "customer_name", "Joe", "phone_no", "9847000002", "no_person", "2");
        // The id from the add response is needed to change Joe's status behind the app's back
        // further down.
        String joeId = added.getAsJsonObject("data").get("id").getAsString();
        // Entries added through the backend appear only after the screen reloads.
        screen().getView().findViewById(R.id.ivRefresh).performClick();
        assertTrue(AppHost.waitFor(() -> row("Asha Menon") != null && row("Joe") != null, 10));

        row("Asha Menon").findViewById(R.id.btnWaitingSms).performClick();
        assertTrue(AppHost.waitFor(() -> "SMS sent to 9847012345".equals(ShadowToast.getTextOfLatestToast()), 10));
        // The toast may show before the row is redrawn, so a short extra wait runs before the
        // count is read.
        AppHost.waitFor(() -> false, 1);
        assertEquals(home.getString(R.string.waiting_sms_count, 1),
                ((TextView) row("Asha Menon").findViewById(R.id.tvWaitingSmsCount)).getText().toString());

        // The entry's status is changed directly first, so the app's own cancel that follows is
        // refused by the backend.
        BackendStandIn.postAsManager("change_waiting_list_status", "waiting_list_id", joeId, "status", "2");
        row("Joe").findViewById(R.id.btnWaitingCancel).performClick();
        assertTrue(AppHost.waitFor(() -> "Joe is no longer waiting".equals(ShadowToast.getTextOfLatestToast()), 10));
        // Even after the refusal Joe's row is still found, so a refused change does not remove the
        // row from the screen.
        assertNotNull("a refused change leaves the list as it was", row("Joe"));

        row("Asha Menon").findViewById(R.id.btnWaitingCancel).performClick();
        assertTrue(AppHost.waitFor(() -> message().isShown(), 10));
        assertEquals("Asha Menon cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheListWhileItLoadsKeepsTheAppRunning() {
        BackendStandIn.postAsManager("add_waiting_list", "customer_name", "Asha Menon", "phone_no", "9847012345", "no_person", "4");
        screen().getView().findViewById(R.id.ivRefresh).performClick();
        // Switching to settings right after the refresh makes the list's answer arrive after its
        // fragment is gone.
        home.findViewById(R.id.llSettings).performClick();
        assertNull(screen());

        // the list's answer arrives after it has gone, and its progress dialog closes
        assertTrue(AppHost.waitFor(() -> AppHost.dialog() == null, 10));
        // Reaching the settings fragment after the late answer is the proof that the app kept
        // running.
        assertNotNull(BScreens.fragment(home, unnamed.SettingsFragment.class));
    }

    /**
     * May return null once the user has navigated away, which row and the teardown test rely on.
     */
    private WaitingListScreenFragment screen() {
        return BScreens.fragment(home, WaitingListScreenFragment.class);
    }

    private TextView message() {
        // Assumes the screen is present; only call it after screen() has been checked or waited
        // for.
        return screen().getView().findViewById(R.id.tvMessage);
    }

    /**
     * Returns null instead of failing while the screen or list is missing or hidden, so it can be
     * polled inside waitFor.
     */
    private View row(String name) {
        if (screen() == null) {
            return null;
        }
        RecyclerView list = screen().getView().findViewById(R.id.recycler_view);
        return list.isShown() ? BScreens.childWithText(list, name) : null;
    }

    private View openForm() {
        screen().getView().findViewById(R.id.ivAddToWaitingList).performClick();
        // Waits for the form fragment to be attached before its view is read, since the click
        // alone does not make it appear at once.
        assertTrue(AppHost.waitFor(() -> BScreens.fragment(home, AddWaitingFragment.class) != null, 5));
        return BScreens.fragment(home, AddWaitingFragment.class).getView();
    }
}
