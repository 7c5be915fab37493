// Stand-in for GCM's GoogleCloudMessaging (GCM is not served by any registry): only the scope
// name that push registration passes to InstanceID.getToken.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
