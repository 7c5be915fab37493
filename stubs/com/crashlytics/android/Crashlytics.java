// Stand-in for Crashlytics (not served by any registry): a Fabric Kit whose static calls write to
// android.util.Log (tag "Crashlytics") instead of a crash-reporting server. The user identifier
// set by setUserIdentifier is put in front of every later line.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static volatile String userIdentifier;
    private static volatile boolean started;

    public Crashlytics() {
    }

    @Override
    protected void onStart(Context context) {
        started = true;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i(TAG, "user identifier: " + identifier);
    }

    public static void log(String msg) {
        Log.i(TAG, prefix() + msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, prefix() + "non-fatal exception", throwable);
    }

    private static String prefix() {
        String prefix = started ? "" : "(not started) ";
        String user = userIdentifier;
        return user == null ? prefix : prefix + "[user " + user + "] ";
    }
}
