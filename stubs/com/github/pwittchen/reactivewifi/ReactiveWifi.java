// Stand-in for ReactiveWifi, RxJava 2 flavour (not served by any registry): observeWifiSignalLevel
// reads the RSSI of the current connection from Android's WifiManager, maps it to one of five
// levels with WifiManager.calculateSignalLevel, emits the level on subscription and again on each
// WifiManager.RSSI_CHANGED_ACTION broadcast; the receiver is unregistered on dispose.
package com.github.pwittchen.reactivewifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public class ReactiveWifi {

    private ReactiveWifi() {
    }

    public static Observable<WifiSignalLevel> observeWifiSignalLevel(final Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        return Observable.create(new ObservableOnSubscribe<WifiSignalLevel>() {
            @Override
            public void subscribe(final ObservableEmitter<WifiSignalLevel> emitter) {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(currentLevel(wifiManager));
                        }
                    }
                };
                appContext.registerReceiver(receiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        try {
                            appContext.unregisterReceiver(receiver);
                        } catch (IllegalArgumentException alreadyUnregistered) {
                            // nothing left to remove
                        }
                    }
                });
                emitter.onNext(currentLevel(wifiManager));
            }
        });
    }

    /**
     * Without Wi-Fi service, Wi-Fi switched off or no connection info, the level is NO_SIGNAL.
     */
    private static WifiSignalLevel currentLevel(WifiManager wifiManager) {
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return WifiSignalLevel.NO_SIGNAL;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return WifiSignalLevel.NO_SIGNAL;
        }
        int level = WifiManager.calculateSignalLevel(info.getRssi(), WifiSignalLevel.LEVEL_COUNT);
        return WifiSignalLevel.fromLevel(level);
    }
}
