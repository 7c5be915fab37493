/*
 * Runs the settings screen's reset-database action end to end. After a manager login it waits for
 * the settings fragment and empties two local tables. It then taps the reset row and confirms the
 * dialog's positive button. Finally it waits for the app to restart and checks that both tables
 * were refilled and that the splash screen was started next. It reuses SyncTest's helpers for
 * emptying tables, counting rows and waiting for the restart, so it checks the same tables and
 * counts that SyncTest does.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.bratarel.HomeActivity;
import com.bratarel.SplashActivity;
import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SettingsFragment;

/** Settings' reset database empties the local tables and reloads them from `reset_database`. */
@RunWith(RobolectricTestRunner.class)
public class ResetDatabaseTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void resetEmptiesAndReloadsTheTables() {
        HomeActivity home = (HomeActivity) Login.asManager();
        SettingsFragment settings = BScreens.awaitContent(home, SettingsFragment.class);
        // The condition never holds, so this call only waits out its limit. The clear on the next
        // line then drops any activities started during login, which leaves the splash intent
        // checked at the end as one the reset itself started.
        AppHost.waitFor(() -> false, 2);
        shadowOf(AppHost.app()).clearNextStartedActivities();
        SyncTest.emptyLocalMenu();

        settings.getView().findViewById(R.id.llResetDb).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SyncTest.awaitRestart();
        assertEquals(14, SyncTest.rows("menu_category_item"));
        assertEquals(5, SyncTest.rows("staffs"));
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
