package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.bratarel.HomeActivity;
import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.lang.view.SelectLanguageActivity;
import com.bratarel.menu.model.MenuItem;
import com.bratarel.testing.AFreshStart;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppLanguage;
import unnamed.LanguageManager;

/** Choose language: Settings -> Language -> Arabic is stored and the app restarts in Arabic, right to left; English brings it back. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void arabicIsStoredAndTheAppRestartsLocalized() {
        BackendStandIn.restart();
        Activity restarted = choose(Login.asManager(), R.id.langAr);

        assertEquals(HomeActivity.class, restarted.getClass());
        assertEquals(AppLanguage.AR, new LanguageManager(restarted.getApplication()).getLanguage());
        assertEquals("ar", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, restarted.getResources().getConfiguration().getLayoutDirection());
        // the menu read from SQLite now carries the Arabic titles the login stored
        MenuItem paneerTikka = ((MCookApp) restarted.getApplication()).getDb().getItems(1, null).blockingFirst().get(0);
        assertEquals("Paneer Tikka", paneerTikka.getTitle());
        assertEquals("\u062a\u0643\u0627 \u0628\u0627\u0646\u064a\u0631", paneerTikka.getTitleLocale());
        // the screen's own labels are Arabic (the toolbar's "Settings" of the landing screen) and it lays out right to left
        assertEquals("\u0627\u0644\u0625\u0639\u062f\u0627\u062f\u0627\u062a", BScreens.title(restarted));
        assertEquals(View.LAYOUT_DIRECTION_RTL, restarted.getWindow().getDecorView().getLayoutDirection());

        Activity english = choose(restarted, R.id.langEn);
        assertEquals("Settings", BScreens.title(english));
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
    }

    /** Settings -> Language -> the given language; returns the screen the app restarts into. */
    private static Activity choose(Activity home, int language) {
        home.findViewById(R.id.llSettings).performClick();
        AppHost.waitFor(() -> home.findViewById(R.id.llLanguage) != null, 5);
        home.findViewById(R.id.llLanguage).performClick();
        Activity select = AppHost.follow(home);
        assertEquals(SelectLanguageActivity.class, select.getClass());
        select.findViewById(language).performClick();
        // home opens its landing screen once it has read the rights, in the background
        return AFreshStart.settled(AppHost.follow(select));
    }
}
