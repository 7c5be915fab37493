/*
 * Watches Wi-Fi connection changes through a broadcast receiver and passes them on to
 * java.util.Observable observers. After register, each connected broadcast notifies observers with
 * the current SSID, and each disconnected broadcast notifies them with the marker
 * "wifi_disconnected". getInstance shares one monitor bound to the application context, and
 * unregister stops the broadcasts.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Observable;

/**
 * Über die Verbindungsänderungen des Wifis werden die UI broadcast per Observer-Pattern gemeldet
 */
public class WifiStateMonitor extends Observable {

    private static final String TAG = WifiStateMonitor.class.getSimpleName();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static WifiStateMonitor instance;

    private Context context;
    private WifiStateReceiver receiver;
    private WifiManager wifiManager;

    public static boolean logEnabled = true;


    /**
     * Only the first call's context is used, converted to the application context; later calls
     * return the same instance and ignore their argument.
     */
    public static WifiStateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new WifiStateMonitor(context.getApplicationContext());
        }

        return instance;
    }

    private WifiStateMonitor(Context context) {

        this.context = context;
        this.receiver = new WifiStateReceiver();
        this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * No notifications arrive until this is called.
     */
    public void register() {
        if (this.context != null && this.receiver != null) {
            this.context.registerReceiver(this.receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
    }

    /**
     * Exceptions are swallowed, so calling this when the receiver is not registered does nothing,
     * even though Android throws IllegalArgumentException in that case.
     */
    public void unregister() {
        if (this.context != null && this.receiver != null) {
            try {
                this.context.unregisterReceiver(this.receiver);
            } catch (Exception exc) {
                String msg = exc.getMessage();
            }
        }
    }

    /**
     * Returns null when there is no WifiManager, or when the fallback finds no connection info.
     * Otherwise it returns the SSID with all quotation marks removed, for example "\"Cafe\""
     * becomes Cafe.
     */
    public String getCurrentSsid() {
        String ssid;

        if (this.wifiManager == null) {
            return null;
        }

        // Starting from an empty string means the WifiManager fallback below is used whenever the
        // active network is not a connected Wi-Fi network.
        ssid = "";

        ConnectivityManager connMgr = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // The active Wi-Fi network's extra info is tried first. WifiManager is the fallback only
                // when that is null or empty.
                ssid = networkInfo.getExtraInfo();
            }
        }

        if (ssid == null || ssid.equals("")) {
            WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }
            // the SSID may come wrapped in quotation marks
            ssid = wifiInfo.getSSID();
        }

        if (ssid.contains("\"")) {
            ssid = ssid.replace("\"", "");
        }

        if (logEnabled) {
            Log.d(TAG, "current wifi ssid is " + ssid);
        }

        return ssid;
    }

    /**
     * Inner, non-static class: it notifies the outer monitor's observers and calls its
     * getCurrentSsid.
     */
    class WifiStateReceiver extends BroadcastReceiver {

        private WifiStateReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only Wi-Fi network state changes are handled; any other action is ignored.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if ((ConnectivityManager.TYPE_WIFI == netInfo.getType())) {
                    if (netInfo.isConnected()) {
                        // Wifi is connected.
                        WifiStateMonitor.this.setChanged();
                        // setChanged must come first, because Observable.notifyObservers does
                        // nothing unless the changed flag is set. The argument is the SSID and may
                        // be null.
                        WifiStateMonitor.this.notifyObservers(getCurrentSsid());
                    } else if (netInfo.isConnectedOrConnecting()) {
                        // Wifi is connecting.
                    } else {
                        // Wifi is disconnected
                        WifiStateMonitor.this.setChanged();
                        // Observers get this fixed marker rather than an SSID, so they must tell
                        // the two apart. The connecting state in between sends no notification at
                        // all.
                        WifiStateMonitor.this.notifyObservers("wifi_disconnected");
                    }
                }
            }
        }
    }
}
