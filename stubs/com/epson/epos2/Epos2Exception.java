// Stand-in for the Epson ePOS2 SDK's Epos2Exception (the SDK is not served by any registry): the
// checked exception the printer calls throw, carrying an error code. The codes are the ones the
// app's PrinterSession names (1 = ERR_PARAM, 2 = ERR_CONNECT, 5 = ERR_ILLEGAL, 255 = ERR_FAILURE).
package com.epson.epos2;

public class Epos2Exception extends Exception {

    public static final int ERR_PARAM = 1;
    public static final int ERR_CONNECT = 2;
    public static final int ERR_ILLEGAL = 5;
    public static final int ERR_FAILURE = 255;

    private final int errorStatus;

    public Epos2Exception(int errorStatus) {
        super("Epos2 error " + errorStatus);
        this.errorStatus = errorStatus;
    }

    public Epos2Exception(int errorStatus, String message) {
        super(message);
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
