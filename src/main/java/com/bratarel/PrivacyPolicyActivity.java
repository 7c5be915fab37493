package com.bratarel;

import android.os.Bundle;

import com.bratarel.base.BaseActivity;

/**
 * Shows the privacy policy text, opened from the link on the login screen; Up closes it.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setToolbarTitle(getString(R.string.privacy_policy));
        enableHomeAsUp();
    }
}
