package com.bratarel.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.bratarel.R;

import unnamed.AppPreferences;

/**
 * Push registration: fetches this install's push token, stores it under "device_token" (sent as
 * gcm_device_id at login) and then broadcasts "registrationComplete" locally, also when the token
 * could not be had, so the login screen stops waiting.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            Log.i(TAG, "Push registration token received");

            // A separate instance keeps this worker thread off the editor of the app's shared one.
            AppPreferences prefs = new AppPreferences();
            prefs.init(getApplicationContext());
            prefs.beginEdit();
            prefs.setString("device_token", token);
            prefs.commit();
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
