package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bratarel.HomeActivity;
import com.bratarel.LoginActivity;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App start: the launcher (SplashActivity) routes to the login screen, or home when logged in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Restarted for each test so no state carries over between the two launches.
     */
    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void launcherOpensTheLoginScreen() {
        Activity shown = AppHost.launch();

        assertEquals(LoginActivity.class, shown.getClass());
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).contains("Login"));
    }

    @Test
    public void launcherOpensHomeWhenALoginIsStored() {
        // Logs in first so a login is stored before the launcher runs.
        Login.asManager();

        Activity shown = AppHost.launch();

        assertEquals(HomeActivity.class, shown.getClass());
    }
}
