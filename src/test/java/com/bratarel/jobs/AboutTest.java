package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.bratarel.HomeActivity;
import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AboutUsFragment;
import unnamed.SettingsFragment;

/** The about screen from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void aboutOpensFromTheDrawer() {
        HomeActivity home = (HomeActivity) Login.asManager();
        // the landing screen of an account without a staff session
        BScreens.awaitContent(home, SettingsFragment.class);
        home.findViewById(R.id.llAboutUs).performClick();
        AboutUsFragment about = BScreens.awaitContent(home, AboutUsFragment.class);
        assertNotNull(about);
        // one bar: home's toolbar carries the title, the screen under it only the app's name and version
        String title = home.getString(R.string.nav_about_us_new);
        assertEquals(title, BScreens.title(home));
        assertFalse(AppHost.textsOf(about.getView()).toString(), AppHost.textsOf(about.getView()).contains(title));
    }
}
