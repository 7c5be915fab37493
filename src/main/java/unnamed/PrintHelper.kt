/*
 * Gates and runs print jobs through a PrinterSession and reports each outcome to an optional
 * PrintCallback. The constructor decides once whether printing is enabled for KOT or for bill
 * jobs; when it is not, printBill reports success without printing. Otherwise the job starts with
 * a receive listener that moves to the UI thread, reports any non-empty status message, ends the
 * session and signals completion only for an empty message. Session errors arrive through onError
 * and are passed on as onPrintError.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.epson.epos2.printer.ReceiveListener
import com.bratarel.MCookApp
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PrintHelper(
    private val context: Context,
    private val callback: PrintCallback?,
    isKot: Boolean
) : PrinterSession.ErrorListener {

    interface PrintCallback {
        fun onPrintDone()
        fun onPrintError(message: String?)
    }

    private val logTag = "PrintHelper"
    private var printer: PrinterSession? = null
    private var printAll = true
    private var printEnabled = true

    /**
     * KOT printing needs the "allowPrintingKOT" preference (default true) and is_takeaway_kot
     * equal to 1; bill printing needs "allowPrinting" and is_billing equal to 1.
     */
    init {
        val app = context.applicationContext as MCookApp
        printer = PrinterSession(context)
        printer?.showProgress = printAll
        printer?.setErrorListener(this)
        printEnabled = if (isKot) {
            app.prefs.getBoolean("allowPrintingKOT", true) &&
                app.restConfig.is_takeaway_kot == 1
        } else {
            app.prefs.getBoolean("allowPrinting", true) &&
                app.restConfig.is_billing == 1
        }
    }

    /**
     * The value is also copied to the session's showProgress, so the two stay in step.
     */
    fun setPrintAll(printAll: Boolean) {
        this.printAll = printAll
        printer?.showProgress = this.printAll
    }

    fun printBill(
        printStructure: JSONObject,
        printData: JSONArray,
        printBundle: Bundle
    ) {
        // A disabled printer still calls onPrintDone, so the caller's flow continues as if the job
        // had printed.
        if (!printEnabled) {
            callback?.onPrintDone()
            return
        }
        try {
            Log.e(logTag, "Bill Structure => $printStructure")
            printer?.startPrint(
                printBundle,
                ReceiveListener { printerObj, code, status, printJobId ->
                    (context as Activity).runOnUiThread {
                        Log.d(logTag, "called triggerprint receiver")
                        println("onPtrReceive run")
                        val errorMsg = printer?.getStatusMessage(status)
                        if (!errorMsg.isNullOrEmpty()) {
                            PrinterSession.ErrorReporter.reportResult(code, printer?.getStatusMessage(status), context)
                        }
                        printer?.endPrint()
                        println("onPtrReceive errorMsg empty ${errorMsg?.isEmpty()}")
                        // A non-empty message is reported instead of onPrintDone, and a null
                        // message fires neither callback.
                        if (errorMsg?.isEmpty() == true) {
                            callback?.onPrintDone()
                        }
                    }
                },
                printStructure,
                printData
            )
        } catch (e: JSONException) {
            // Parse failures go to CrashReporter only; no callback is invoked.
            e.printStackTrace()
            CrashReporter.log("Couldn't parse bill structure => \n\n${e.message}")
            CrashReporter.logException(e)
        }
    }

    /**
     * Same flow as the JSONArray overload, for print data held in a single JSONObject.
     */
    fun printBill(
        printStructure: JSONObject,
        printData: JSONObject,
        printBundle: Bundle
    ) {
        if (!printEnabled) {
            callback?.onPrintDone()
            return
        }
        try {
            Log.e(logTag, "Bill Structure => $printStructure")
            printer?.startPrint(
                printBundle,
                ReceiveListener { printerObj, code, status, printJobId ->
                    (context as Activity).runOnUiThread {
                        Log.d(logTag, "called triggerprint receiver")
                        println("onPtrReceive run")
                        val errorMsg = printer?.getStatusMessage(status)
                        if (!errorMsg.isNullOrEmpty()) {
                            PrinterSession.ErrorReporter.reportResult(code, printer?.getStatusMessage(status), context)
                        }
                        printer?.endPrint()
                        println("onPtrReceive errorMsg empty ${errorMsg?.isEmpty()}")
                        if (errorMsg?.isEmpty() == true) {
                            callback?.onPrintDone()
                        }
                    }
                },
                printStructure,
                printData
            )
        } catch (e: JSONException) {
            e.printStackTrace()
            CrashReporter.log("Couldn't parse bill structure => \n\n${e.message}")
            CrashReporter.logException(e)
        }
    }

    override fun onError(message: String) {
        (context as? Activity)?.runOnUiThread {
            callback?.onPrintError(message)
        }
    }
}
