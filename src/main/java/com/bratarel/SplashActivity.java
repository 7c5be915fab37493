package com.bratarel;

import android.content.Intent;
import android.os.Bundle;

import com.bratarel.base.BaseActivity;

import dagger.android.AndroidInjection;
import unnamed.SessionRepository;

/**
 * Launcher, and the target the app restarts at after a language change or new rights. Opens
 * HomeActivity when LoginActivity has recorded a login ("is_user_logged_in"), LoginActivity
 * otherwise, and closes itself.
 */
public class SplashActivity extends BaseActivity {

    public SessionRepository sessionRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        MCookApp app = (MCookApp) getApplication();
        boolean loggedIn = app.getPrefs().getBoolean("is_user_logged_in", false);

        Intent intent = new Intent(this, loggedIn ? HomeActivity.class : LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
