// Stand-in for ReactiveWifi's WifiSignalLevel (ReactiveWifi is not served by any registry): the
// five Wi-Fi signal levels that WifiManager.calculateSignalLevel(rssi, 5) yields, 0 to 4, each
// with a short description.
package com.github.pwittchen.reactivewifi;

public enum WifiSignalLevel {
    NO_SIGNAL(0, "no signal"),
    POOR(1, "poor"),
    FAIR(2, "fair"),
    GOOD(3, "good"),
    EXCELLENT(4, "excellent");

    /** The number of levels, as passed to WifiManager.calculateSignalLevel. */
    static final int LEVEL_COUNT = 5;

    private final int level;
    private final String description;

    WifiSignalLevel(int level, String description) {
        this.level = level;
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Levels below 0 count as no signal and levels above 4 as excellent.
     */
    public static WifiSignalLevel fromLevel(int level) {
        if (level <= NO_SIGNAL.level) {
            return NO_SIGNAL;
        }
        for (WifiSignalLevel signalLevel : values()) {
            if (signalLevel.level == level) {
                return signalLevel;
            }
        }
        return EXCELLENT;
    }
}
