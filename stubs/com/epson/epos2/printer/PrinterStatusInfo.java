// Stand-in for the Epson ePOS2 SDK's PrinterStatusInfo (the SDK is not served by any registry):
// a snapshot of the printer state, made by the stand-in Printer from its connection state. Values
// follow the app's reading in PrinterSession: connection and online 0 (Printer.FALSE) or
// 1 (Printer.TRUE); cover open 1; paper 2 = end; paper feed or panel switch 1; error status 1-4;
// battery level 0 = empty.
package com.epson.epos2.printer;

public class PrinterStatusInfo {

    private final int connection;
    private final int online;
    private final int coverOpen;
    private final int paper;
    private final int paperFeed;
    private final int panelSwitch;
    private final int errorStatus;
    private final int autoRecoverError;
    private final int batteryLevel;

    PrinterStatusInfo(int connection, int online, int coverOpen, int paper, int paperFeed,
                      int panelSwitch, int errorStatus, int autoRecoverError, int batteryLevel) {
        this.connection = connection;
        this.online = online;
        this.coverOpen = coverOpen;
        this.paper = paper;
        this.paperFeed = paperFeed;
        this.panelSwitch = panelSwitch;
        this.errorStatus = errorStatus;
        this.autoRecoverError = autoRecoverError;
        this.batteryLevel = batteryLevel;
    }

    public int getConnection() {
        return connection;
    }

    public int getOnline() {
        return online;
    }

    public int getCoverOpen() {
        return coverOpen;
    }

    public int getPaper() {
        return paper;
    }

    public int getPaperFeed() {
        return paperFeed;
    }

    public int getPanelSwitch() {
        return panelSwitch;
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    public int getAutoRecoverError() {
        return autoRecoverError;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public String toString() {
        return "PrinterStatusInfo{connection=" + connection + ", online=" + online + ", coverOpen=" + coverOpen
                + ", paper=" + paper + ", paperFeed=" + paperFeed + ", panelSwitch=" + panelSwitch
                + ", errorStatus=" + errorStatus + ", autoRecoverError=" + autoRecoverError
                + ", batteryLevel=" + batteryLevel + "}";
    }
}
