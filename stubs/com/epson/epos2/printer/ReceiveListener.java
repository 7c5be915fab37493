// Stand-in for the Epson ePOS2 SDK's ReceiveListener (the SDK is not served by any registry): the
// callback that reports the outcome of a Printer.sendData job.
package com.epson.epos2.printer;

public interface ReceiveListener {

    void onPtrReceive(Printer printerObj, int code, PrinterStatusInfo status, String printJobId);
}
