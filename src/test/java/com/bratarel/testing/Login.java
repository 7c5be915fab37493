package com.bratarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bratarel.R;

/** Signs in through the login screen, as a user does, and opens what the app starts next. */
public final class Login {
    public static final String EMAIL = "manager@spiceroute.example";
    public static final String PASSWORD = "Spice#2024";

    private Login() {
    }

    /** From the launcher: fills the login form, taps Login, waits for the app to open its next screen and settle. */
    public static Activity as(String email, String password) {
        Activity login = AppHost.launch();
        ((EditText) login.findViewById(R.id.etUserId)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.ivDone).performClick();
        final Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null
                || login.isFinishing(), 20);
        // home's first start after a login runs its one-time reset and restarts the app: wait for it as a user does
        return next[0] == null ? login : AFreshStart.settled(AppHost.follow(AppHost.start(next[0])));
    }

    public static Activity asManager() {
        return as(EMAIL, PASSWORD);
    }
}
