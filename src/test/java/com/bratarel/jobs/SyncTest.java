package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.bratarel.HomeActivity;
import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.SplashActivity;
import com.bratarel.testing.AFreshStart;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's sync refills the local tables from `sync`. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    /** Rows in a local table. */
    static int rows(String table) {
        try (Cursor cursor = MCookApp.getInstance().getDb().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * Waits until the app restarts itself after the import, its progress dialog gone. The tables are read only
     * then: the import closes and reopens the app's one database handle on its own thread, and a read in
     * between would hold that handle open and leave the import writing to a closed one.
     */
    static void awaitRestart() {
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null && !AFreshStart.progressShown(), 40);
    }

    static void emptyLocalMenu() {
        MCookApp.getInstance().getDb().getWritableDatabase().delete("menu_category_item", null, null);
        MCookApp.getInstance().getDb().getWritableDatabase().delete("staffs", null, null);
    }

    @Test
    public void syncRefillsTheTablesAndRestartsForTheRights() {
        HomeActivity home = (HomeActivity) Login.asManager();
        AppHost.waitFor(() -> false, 2);
        shadowOf(AppHost.app()).clearNextStartedActivities();
        emptyLocalMenu();

        home.findViewById(R.id.llSync).performClick();

        awaitRestart();
        assertEquals(14, rows("menu_category_item"));
        assertEquals(5, rows("staffs"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                MCookApp.getInstance().getPrefs().getString("db_sync_date", ""));
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
