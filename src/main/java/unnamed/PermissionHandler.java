/*
 * Turns the runtime location-permission request, and an optional trip to the location settings,
 * into one Single<Boolean>. checkPermissions keeps the subscriber's emitter in a field. The answer
 * arrives later through onRequestPermissionsResult or onActivityResult, which the host must
 * forward, or through the dialog's cancel button. emit delivers the answer once and clears the
 * field. A second subscription replaces the stored emitter, so the earlier subscriber then gets no
 * answer.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.bratarel.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Asks for the location permission that reading the Wi-Fi SSID needs from API 27 on; from API 28
 * the location service must be on as well, so the user is offered the location settings. The
 * host activity passes its permission and activity results here.
 */
public class PermissionHandler {

    /**
     * These request codes tell this handler's callbacks apart. Results with any other code are
     * ignored.
     */
    private static final int REQUEST_PERMISSIONS = 1301;
    private static final int REQUEST_LOCATION_SETTINGS = 1302;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Activity activity;
    private SingleEmitter<Boolean> emitter;

    public PermissionHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true once the permission is held (and, from API 28, the location service is on or the
     * user came back from its settings), false when the user refuses.
     */
    public Single<Boolean> checkPermissions() {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> e) {
                // Kept because the answer comes back later through the forwarded callbacks, not
                // inside subscribe.
                emitter = e;
                if (hasPermissions()) {
                    checkLocationService();
                } else {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSIONS);
                }
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // An empty results array counts as refused. For example, {GRANTED} gives true, while {} or
        // {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            checkLocationService();
        } else {
            emit(false);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so coming back from settings emits true even if location is
        // still off.
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            emit(true);
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void checkLocationService() {
        // Below API 28 (P), the location service state is not checked at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || isLocationEnabled()) {
            emit(true);
            return;
        }
        // The dialog cannot be cancelled, so only one of its two buttons ends the wait.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.requesting_location_access)
                .setMessage(R.string.do_you_want_to_open_location_settings)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
                    }
                })
                .setNegativeButton(R.string.txt_cancel_camel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        emit(false);
                    }
                })
                .show();
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as off and leads to the dialog.
        return locationManager != null && locationManager.isLocationEnabled();
    }

    private void emit(boolean result) {
        // A disposed subscriber gets nothing. The field is cleared either way, so a late or
        // repeated callback emits nothing.
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onSuccess(result);
        }
        emitter = null;
    }
}
