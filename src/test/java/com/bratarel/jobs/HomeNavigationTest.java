/*
 * Logs in as a manager and walks the home drawer, checking that each entry puts the expected
 * fragment into the content area and that logout goes back to login. It also checks which entries
 * are visible for the account alone and for a staff member with limited rights. Rights are read
 * only after a staff member is picked with a PIN, so every check of visibility first waits for an
 * entry to change.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bratarel.HomeActivity;
import com.bratarel.LoginActivity;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DashboardFragment;
import unnamed.OrderType;
import unnamed.OrdersFragment;
import unnamed.SettingsFragment;
import unnamed.TableFragment;
import unnamed.TakeAwayListingFragment;
import unnamed.WaitingListContainerFragment;

/** The home drawer, its items by the staff member's rights, each screen, logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void drawerOpensEachScreenAndLogoutReturnsToLogin() {
        HomeActivity home = (HomeActivity) Login.asManager();
        BScreens.pickStaff(home, "Ravi Kumar", "1111");
        // The dashboard entry turns VISIBLE only after the picked staff member's rights are read,
        // so it is waited for before being clicked.
        AppHost.waitFor(() -> home.navDashboard.getVisibility() == View.VISIBLE, 10);
        home.navDashboard.performClick();
        assertNotNull(BScreens.awaitContent(home, DashboardFragment.class));

        home.navSelectTable.performClick();
        assertNotNull(BScreens.awaitContent(home, TableFragment.class));
        home.navTakeaway.performClick();
        // Takeaway and home delivery share TakeAwayListingFragment, so the orderType field is what
        // tells the two screens apart.
        assertEquals(OrderType.TAKEAWAY, BScreens.awaitContent(home, TakeAwayListingFragment.class).orderType);
        home.navHomeDelivery.performClick();
        // awaitContent by class alone would succeed at once on the takeaway fragment still shown,
        // so the wait also requires HOME_DELIVERY.
        AppHost.waitFor(() -> BScreens.content(home) instanceof TakeAwayListingFragment
                && ((TakeAwayListingFragment) BScreens.content(home)).orderType == OrderType.HOME_DELIVERY, 15);
        assertEquals(OrderType.HOME_DELIVERY, ((TakeAwayListingFragment) BScreens.content(home)).orderType);
        home.navMyOrders.performClick();
        assertNotNull(BScreens.awaitContent(home, OrdersFragment.class));
        home.navWaitingList.performClick();
        assertNotNull(BScreens.awaitContent(home, WaitingListContainerFragment.class));
        // Settings and logout are found by id, because HomeActivity exposes no field for them.
        home.findViewById(com.bratarel.R.id.llSettings).performClick();
        assertNotNull(BScreens.awaitContent(home, SettingsFragment.class));

        home.findViewById(com.bratarel.R.id.llLogout).performClick();
        // Logout finishes the home activity, and the wait ends only once it is finishing.
        AppHost.waitFor(home::isFinishing, 10);
        // The application's shadow records started intents; the next one must name LoginActivity.
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The mode 0 is MODE_PRIVATE; after logout, the "MCook" preferences must no longer hold a
        // restaurant_id key.
        assertTrue(AppHost.app().getSharedPreferences("MCook", 0).getAll().keySet().stream()
                .noneMatch(key -> key.equals("restaurant_id")));
    }

    @Test
    public void drawerShowsOnlyTheItemsTheStaffMemberMayUse() {
        HomeActivity home = (HomeActivity) Login.asManager();
        // the account alone holds no staff rights: only settings
        assertNotNull(BScreens.awaitContent(home, SettingsFragment.class));
        // Without staff rights, the table entry is GONE.
        assertEquals(View.GONE, home.navSelectTable.getVisibility());

        // Meera Das: dine-in and my orders, no dashboard, takeaway or home delivery
        BScreens.pickStaff(home, "Meera Das", "2222");
        // Picking this staff member makes the table entry VISIBLE once the rights are read; the
        // other entries are checked only after that, so they reflect the same rights.
        AppHost.waitFor(() -> home.navSelectTable.getVisibility() == View.VISIBLE, 10);
        assertEquals(View.GONE, home.navDashboard.getVisibility());
        assertEquals(View.VISIBLE, home.navSelectTable.getVisibility());
        assertEquals(View.GONE, home.navTakeaway.getVisibility());
        assertEquals(View.GONE, home.navHomeDelivery.getVisibility());
        assertEquals(View.VISIBLE, home.navMyOrders.getVisibility());
        home.navSelectTable.performClick();
        assertNotNull(BScreens.awaitContent(home, TableFragment.class));
    }
}
