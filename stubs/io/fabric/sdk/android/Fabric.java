// Stand-in for Fabric's entry point (not served by any registry): Fabric.with(Context, Kit...)
// starts each kit once with the application context and logs which kits run. Nothing is sent
// anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits = new ArrayList<>();

    private Fabric(Context context) {
        this.context = context;
    }

    /**
     * The first call sets up Fabric; a kit of a class already started is not started again.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (singleton == null) {
            singleton = new Fabric(appContext);
        }
        if (kits != null) {
            for (Kit kit : kits) {
                singleton.start(kit);
            }
        }
        return singleton;
    }

    private void start(Kit kit) {
        if (kit == null) {
            return;
        }
        for (Kit running : kits) {
            if (running.getClass() == kit.getClass()) {
                Log.d(TAG, kit.getClass().getSimpleName() + " already started");
                return;
            }
        }
        kits.add(kit);
        kit.onStart(context);
        Log.d(TAG, "started " + kit.getClass().getSimpleName());
    }
}
