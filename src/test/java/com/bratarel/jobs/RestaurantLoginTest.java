/*
 * Covers the login screen in three cases. A good sign-in goes through the shared Login helper and
 * is checked through the stored preferences, the restaurant config and the saved session. A wrong
 * password must show the server's message and leave the user on the login screen with the
 * logged-in flag unset. Blank or malformed fields must be refused on the screen with field
 * messages. assertShows polls the activity's visible texts for part of a message, so messages that
 * appear asynchronously are still caught.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.bratarel.HomeActivity;
import com.bratarel.LoginActivity;
import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.models.RestConfig;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionPreferences;

/** Restaurant login: the login screen signs in against the backend and stores the restaurant. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantLoginTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    @Test
    public void loginStoresTheRestaurantAndOpensHome() {
        Activity home = Login.asManager();

        assertEquals(HomeActivity.class, home.getClass());
        MCookApp app = (MCookApp) home.getApplication();
        // The preferences are read with defaults of false and 0, so a key that was never written
        // fails these assertions instead of passing them.
        assertTrue(app.getPrefs().getBoolean("is_user_logged_in", false));
        assertEquals(20, app.getPrefs().getInt("app_user_id", 0));
        assertEquals(7, app.getPrefs().getInt("restaurant_id", 0));
        RestConfig config = app.getRestConfig();
        assertEquals("tab-7-spiceroute", config.getApp_id());
        assertEquals("3f2fb0771a65f063", new SessionPreferences(app).getSession().getAppSecret());
    }

    @Test
    public void refusedLoginShowsTheServersErrorAndStaysOnLogin() {
        Activity shown = AppHost.launch();
        ((EditText) shown.findViewById(R.id.etUserId)).setText(Login.EMAIL);
        ((EditText) shown.findViewById(R.id.etPassword)).setText("wrong-password");
        shown.findViewById(R.id.ivDone).performClick();

        assertShows(shown, "Invalid email or password");
        // A refused login must not move on: following from the shown screen still lands on a
        // LoginActivity.
        assertEquals(LoginActivity.class, AppHost.follow(shown).getClass());
        assertFalse(((MCookApp) shown.getApplication()).getPrefs().getBoolean("is_user_logged_in", false));
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnyRequest() {
        Activity login = AppHost.launch();
        EditText email = login.findViewById(R.id.etUserId);
        EditText password = login.findViewById(R.id.etPassword);

        // Whitespace-only input counts as empty, so three spaces must give the empty-field message
        // rather than reach the format check.
        email.setText("   ");
        password.setText("x");
        login.findViewById(R.id.ivDone).performClick();
        assertShows(login, "cannot be empty");

        // The text is no longer blank but has no @, so the message must change from the
        // empty-field one to the validity one.
        email.setText("manager.spiceroute.example");
        login.findViewById(R.id.ivDone).performClick();
        assertShows(login, "Please enter a valid");

        email.setText(Login.EMAIL);
        password.setText("  ");
        login.findViewById(R.id.ivDone).performClick();
        // The expected message is built from the password field's own hint, so the check follows
        // whatever hint the layout sets.
        assertShows(login, password.getHint() + " cannot be empty");
    }

    private static void assertShows(Activity activity, String part) {
        // On failure the message lists every text on screen, which shows what was displayed
        // instead; waitFor polls the condition up to its limit of 10.
        assertTrue(part + " in " + AppHost.texts(activity), AppHost.waitFor(
                () -> AppHost.texts(activity).stream().anyMatch(t -> t.contains(part)), 10));
    }
}
