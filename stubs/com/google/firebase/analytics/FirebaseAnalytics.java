// Stand-in for Firebase Analytics (the registry serves only AndroidX builds, which this support
// library app can't use): one instance per process; screens and events are written to
// android.util.Log (tag "FirebaseAnalytics") and nothing is sent anywhere.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final String packageName;

    private FirebaseAnalytics(Context context) {
        this.packageName = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * A null screen name falls back to the activity's class name; a null class override uses the
     * activity's own class name.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName();
        String name = screenName != null ? screenName : screenClass;
        Log.i(TAG, packageName + " screen: " + name + " (" + screenClass + ")");
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(packageName).append(" event: ").append(name);
        if (params != null && !params.isEmpty()) {
            line.append(" {");
            boolean first = true;
            for (String key : params.keySet()) {
                if (!first) {
                    line.append(", ");
                }
                line.append(key).append('=').append(params.get(key));
                first = false;
            }
            line.append('}');
        }
        Log.i(TAG, line.toString());
    }
}
