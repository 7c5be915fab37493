// Stand-in for Fabric's Kit (Fabric is not served by any registry): the base of the kits that
// Fabric.with(...) starts. A kit gets the application context once, when it is started.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called once by Fabric.with for each kit passed to it. */
    protected void onStart(Context context) {
    }
}
