/*
 * Prints a receipt on an Epson ePOS printer and reports what goes wrong. startPrint stores the
 * request Bundle and listener, opens a Printer, and has ReceiptPrinter fill its command buffer on
 * the caller's thread. PrintTask then connects, checks the status and sends the data in the
 * background. endPrint is left to the caller and ends the transaction, disconnects and releases
 * the printer. params, appContext and errorListener are static, so every instance and
 * ErrorReporter share the values set most recently. ErrorReporter turns failures into text, passes
 * it to the ErrorListener and, when the network is up, may post it to a print-failure endpoint.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.bratarel.HomeActivity;
import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.models.RestConfig;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterSession {
    /**
     * openPrinter creates a fresh Printer for each job and releasePrinter sets it back to null;
     * sendPrintData and endPrint return early while it is null.
     */
    private Printer printer;
    private ReceiveListener receiveListener;
    /**
     * Static, so each startPrint replaces the request for all instances; ErrorReporter reads order
     * id and print type from it, so a startPrint must have run before anything is reported.
     */
    private static Bundle params;
    /**
     * Static and set only by the one-argument constructor; the no-argument constructor keeps
     * whatever an earlier instance stored, which may be null.
     */
    private static Context appContext;
    /**
     * When false, PrintTask still builds its dialog but does not show it.
     */
    public boolean showProgress = true;
    private static final String TAG = "akn";

    public PrinterSession() {
    }

    /**
     * The context is stored in the shared static field; SendMessageTask casts it to Activity, and
     * reportException sends errors through showError only when it is a HomeActivity.
     */
    public PrinterSession(Context context) {
        appContext = context;
    }

    /**
     * Overload for a single series object; the ReceiveListener is attached to the printer by
     * openPrinter so the caller receives the print result.
     */
    public void startPrint(Bundle params, ReceiveListener receiveListener, JSONObject jObj, JSONObject jObjArray) {
        this.params = params;
        this.receiveListener = receiveListener;

        printObject(jObj, jObjArray);
    }

    /**
     * Overload for an array of items, routed to printArray.
     */
    public void startPrint(Bundle params, ReceiveListener receiveListener, JSONObject jObj, JSONArray jObjArray) {
        this.params = params;
        this.receiveListener = receiveListener;
        printArray(jObj, jObjArray);
    }

    /**
     * Static, so the last listener set receives errors from every session.
     */
    private static ErrorListener errorListener;

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Builds the receipt into the printer's command buffer on the calling thread, then sends it on
     * a background thread via PrintTask. If building throws, the printer is released, the error is
     * reported and nothing is sent.
     */
    private boolean printObject(JSONObject jObj, JSONObject jObjSeries) {
        // On failure openPrinter has already reported the error, so this only returns.
        if (!openPrinter()) {
            return false;
        }

        try {
            String printType = "";
            String grandTotal = params.getString("grand_total", "");

            ReceiptPrinter receiptPrinter = new ReceiptPrinter<JSONObject>(appContext, printer, jObj, jObjSeries, grandTotal);
            // Here additional_items is read as a parcelable list, while printArray reads it as a
            // serializable Map, so the Bundle must hold the type that matches the overload used.
            receiptPrinter.setAdditionalItems(params.getParcelableArrayList("additional_items"));
            printType = params.getString("print_type", "");
            // Any print_type other than bill_print, including a missing one that defaults to
            // empty, turns on per-item mode.
            receiptPrinter.setPerItemMode(!printType.equals("bill_print"));
            receiptPrinter.print();

        } catch (Exception e) {
            releasePrinter();
            e.printStackTrace();
            ErrorReporter.reportError(e.toString(), appContext);
            return false;
        }

        // A true result means only that sending was started; the connect and send outcome is
        // reported later from PrintTask.
        new PrintTask().execute();
        return true;
    }

    /**
     * Same flow as printObject, but the items come as a JSONArray and the extra items as a Map
     * passed to setSeriesItems.
     */
    private boolean printArray(JSONObject jObj, JSONArray jArray) {
        if (!openPrinter()) {
            return false;
        }

        try {
            String printType = "";
            String grandTotal = params.getString("grand_total", "");

            ReceiptPrinter receiptPrinter = new ReceiptPrinter<JSONObject>(appContext, printer, jObj, jArray, grandTotal);
            // Unchecked cast: a value of another type under additional_items throws
            // ClassCastException, which the catch below turns into an error report.
            Map additionalItems = (Map) params.getSerializable("additional_items");

            receiptPrinter.setSeriesItems(additionalItems);

            printType = params.getString("print_type", "");
            receiptPrinter.setPerItemMode(!printType.equals("bill_print"));
            receiptPrinter.print();

        } catch (Exception e) {
            releasePrinter();
            e.printStackTrace();
            ErrorReporter.reportError(e.toString(), appContext);
            return false;
        }

        new PrintTask().execute();
        return true;
    }


    /******************************************************************************/
//                              PRINTER UTILITIES                                  /
//************************************************************************************/
    private boolean openPrinter() {
        try {

            // A missing key and -1 both fall back to series 9; the second constructor argument, 2,
            // is the language setting.
            int printerConstant = params.getInt("printer_constant", 9);
            printerConstant = (printerConstant == -1) ? 9 : printerConstant;
            Log.e("TAG", "Printer constant is " + printerConstant);

            // If the constructor throws, the assignment never happens and printer keeps its
            // earlier value.
            printer = new Printer(printerConstant, 2, appContext);
        } catch (Exception e) {
            ErrorReporter.reportException(e, "Printer", appContext);
            return false;
        }


        // Attached before any data is sent so this job's print result reaches the caller's
        // listener.
        printer.setReceiveEventListener(receiveListener);

        return true;
    }

    /**
     * Drops the buffered commands and the listener so a later job starts empty; it does not
     * disconnect, so endPrint and the send failures disconnect before this runs.
     */
    private void releasePrinter() {
        if (printer == null) {
            return;
        }

        printer.clearCommandBuffer();

        printer.setReceiveEventListener(null);

        printer = null;
    }

    /**
     * Runs on PrintTask's worker thread: connects, refuses to send if the printer is unreachable
     * or offline, then sends the buffer. Each failure reports and returns false; the status and
     * send failures also disconnect, but none of them releases the printer.
     */
    private boolean sendPrintData() {
        if (printer == null) {
            return false;
        }

        if (!connectPrinter()) {
            return false;
        }

        // Checked before sending so an unconnected or offline printer yields a readable status
        // message instead of a send error.
        PrinterStatusInfo status = printer.getStatus();

        if (!isStatusOk(status)) {
            // This runs on the worker thread, so the ErrorListener is called off the main thread
            // here.
            ErrorReporter.reportError(getStatusMessage(status), appContext);
            try {
                printer.disconnect();
            } catch (Exception e) {
            }
            return false;
        }

        try {
            // Timeout in milliseconds.
            printer.sendData(40000);
        } catch (Exception e) {
            Log.e("TAG", "e " + e.getClass().getSimpleName());
            if (e instanceof Epos2Exception) {
                Log.e("TAG", "STATUS " + ((Epos2Exception) e).getErrorStatus());
            }

            e.printStackTrace();

            ErrorReporter.reportException(e, "sendData", appContext);

            try {
                printer.disconnect();
            } catch (Exception ex) {
            }

            return false;
        }

        return true;

    }

    /**
     * Disconnects first so a connection left from an earlier job does not make connect fail; the
     * exception from disconnecting an unconnected printer is ignored.
     */
    private boolean connectPrinter() {
        try {
            printer.disconnect(); //disconnect before connecting to printer.
        } catch (Epos2Exception e) {
        }

        if (printer == null) {
            return false;
        }

        try {
            // A missing ip key yields null; connect waits up to 25000 ms.
            String target = params.getString("ip");
            printer.connect(target, 25000);
        } catch (Exception e) {
            if (e instanceof Epos2Exception) {
                Epos2Exception epos2Exception = (Epos2Exception) e;
                Log.e("tAG", "" + epos2Exception.getErrorStatus());
            }
            e.printStackTrace();
            ErrorReporter.reportException(e, "connect", appContext);
            return false;
        }

        // A connection without a transaction is dropped, so data is sent only inside a
        // transaction.
        boolean isBeginTransaction = false;

        try {
            printer.beginTransaction();
            isBeginTransaction = true;
        } catch (Exception e) {
            ErrorReporter.reportException(e, "beginTransaction", appContext);
        }

        // Whether disconnect succeeds, the result is false.
        if (!isBeginTransaction) {
            try {
                printer.disconnect();
            } catch (Epos2Exception e) {
                return false;
            }
            return false;
        }

        return true;

    }

    /**
     * Each of the three steps is reported separately, so a failure in endTransaction does not skip
     * the disconnect or the release. A second call returns at once because the release sets
     * printer to null.
     */
    public void endPrint() {
        if (printer == null) {
            return;
        }

        try {
            printer.endTransaction();
        } catch (final Exception e) {
            ErrorReporter.reportException(e, "endTransaction", appContext);
        }

        try {
            printer.disconnect();
        } catch (final Exception e) {
            ErrorReporter.reportException(e, "disconnect", appContext);
        }

        releasePrinter();
    }

    /**
     * Only the connection and online flags decide whether sending goes ahead; cover, paper and
     * error flags are only described by getStatusMessage.
     */
    private boolean isStatusOk(PrinterStatusInfo status) {
        if (status == null) {
            return false;
        }

        // 0 means "false" for connection and online state
        if (status.getConnection() == 0) {
            return false;
        } else if (status.getOnline() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns the text for the first matching condition in this order: no connection, cover open,
     * paper end, paper feed or panel switch, error states, battery end, offline. For example, a
     * connected printer that is offline with its cover open gets only the cover-open text. If
     * nothing matches, the result is an empty string.
     */
    public String getStatusMessage(PrinterStatusInfo status) {
        String message = "";

        // Connection status is OFFLINE - cannot establish connection.
        if (status.getConnection() == 0) {
            message += appContext.getResources().getString(R.string.handlingmsg_err_no_response);
        }
        // Cover Open
        else if (status.getCoverOpen() == 1) {
            message += appContext.getResources().getString(R.string.handlingmsg_err_cover_open);
        }
        // Receipt End : Shown when there is no more paper left
        else if (status.getPaper() == 2) {
            message += appContext.getResources().getString(R.string.handlingmsg_err_receipt_end);
        } else if ((status.getPaperFeed() == 1) || (status.getPanelSwitch() == 1)) {
            message += appContext.getResources().getString(R.string.handlingmsg_err_paper_feed);
        }
        // <-- Mechanical or auto-cutter error of printer has occurred
        else if (status.getErrorStatus() == 1 || status.getErrorStatus() == 2) {
            // Codes 1 and 2 share the cutter text followed by the recovery hint.
            message += appContext.getResources().getString(R.string.handlingmsg_err_autocutter);
            message += appContext.getResources().getString(R.string.handlingmsg_err_need_recover);
        }

        else if (status.getErrorStatus() == 3) {
            message += appContext.getResources().getString(R.string.handlingmsg_err_unrecover);
        }
        // <-- Auto-recovery error of printer has occurred
        else if (status.getErrorStatus() == 4) {
            // These are separate ifs, but a code can match only one of them; codes outside 0 to 3
            // add nothing, leaving the message empty.
            if (status.getAutoRecoverError() == 0) {
                message += appContext.getResources().getString(R.string.handlingmsg_err_overheat);
                message += appContext.getResources().getString(R.string.handlingmsg_err_head);
            }
            if (status.getAutoRecoverError() == 1) {
                message += appContext.getResources().getString(R.string.handlingmsg_err_overheat);
                message += appContext.getResources().getString(R.string.handlingmsg_err_motor);
            }
            if (status.getAutoRecoverError() == 2) {
                message += appContext.getResources().getString(R.string.handlingmsg_err_overheat);
                message += appContext.getResources().getString(R.string.handlingmsg_err_battery);
            }
            if (status.getAutoRecoverError() == 3) {
                message += appContext.getResources().getString(R.string.handlingmsg_err_wrong_paper);
            }
        } else if (status.getBatteryLevel() == 0) {
            message += appContext.getResources().getString(R.string.handlingmsg_err_battery_real_end);
        } else if (status.getOnline() == 0) {
            // Printer Offline Error Status
            message += appContext.getResources().getString(R.string.handlingmsg_err_offline);
        }

        return message;
    }

    /**
     * Static helpers that format printer failures and deliver them; they read the outer static
     * params, appContext and errorListener.
     */
    public static class ErrorReporter {

        /**
         * Builds the text: a fixed connect message for a failed connect, the error-code name and
         * method label for other Epos2 errors, and toString for other exceptions. With a
         * HomeActivity context it goes to showError on the UI thread; otherwise it is only posted
         * to the server when the network is up, and the ErrorListener is not called.
         */
        public static void reportException(Exception e, String method, Context context) {
            String failedMethod = null;
            if (e instanceof Epos2Exception) {
                Epos2Exception epos2Exception = (Epos2Exception) e;

                if (method.equals("connect")) {
                    failedMethod = context.getString(R.string.print_connect_error);
                } else {
                    String error = errorStatusName(epos2Exception.getErrorStatus());
                    // For example, a sendData failure with status 3 gives the code title, a tabbed
                    // ERR_TIMEOUT, the method title and a tabbed sendData on four lines.
                    failedMethod = String.format("%s\n\t%s\n%s\n\t%s", context.getString(R.string.title_err_code), error, context.getString(R.string.title_err_method), method);
                }
            } else {
                failedMethod = e.toString();
            }

            System.out.println("OrderId showException: " + params.getString("unique_order_id"));

            if (context instanceof HomeActivity) {
                String finalFailedMethod = failedMethod;
                HomeActivity activity = (HomeActivity) context;
                // AsyncTask must be started from the main thread, and this can be reached from the
                // print worker thread.
                activity.runOnUiThread(() -> {
                    showError(context, finalFailedMethod);
                });
            } else {
                if (AppUtils.checkNetwork(context)) {
                    String messageToSend = failedMethod;
                    // Posted to the main looper for the same reason, since the task shows a dialog
                    // when it starts.
                    new Handler(Looper.getMainLooper()).post(() -> new SendMessageTask(messageToSend).execute());
                }
            }
        }


        /**
         * Sends the message to the server only when online, but always passes it to logError, so
         * the ErrorListener hears it either way.
         */
        private static void showError(Context context, String failedMethod) {
            if (AppUtils.checkNetwork(context)) {
                new SendMessageTask(failedMethod).execute();

            }
            logError(failedMethod, context);

        }



        /**
         * Formats a result code, plus an optional description, into an indented block; code 4 with
         * an empty description gives the result title then ERR_COVER_OPEN. description must not be
         * null because isEmpty is called on it.
         */
        public static void reportResult(int resultCode, String description, Context context) {
            String msg = "";
            if (description.isEmpty()) {
                msg = String.format("\t%s\n\t%s\n",
                        context.getString(R.string.title_msg_result),
                        resultCodeName(resultCode));
            } else {
                msg = String.format("\t%s\n\t%s\n\n\t%s\n\t%s\n",
                        context.getString(R.string.title_msg_result),
                        resultCodeName(resultCode),
                        context.getString(R.string.title_msg_description),
                        description);
            }
            logError(msg, context);
        }


        /**
         * The text is passed on unchanged, with no code lookup.
         */
        public static void reportError(String errorMessage, Context context) {
            logError(errorMessage, context);

        }


        /**
         * Logs the message and forwards it to the static ErrorListener on the calling thread; an
         * exception thrown here, including one from the listener, is caught and printed, so
         * reporting does not throw.
         */
        private static void logError(final String msg, Context context) {
            try {
                String printType = "";
                printType = params.getString("print_type", "");
                boolean b = printType.equals("bill_print");
                Log.e(TAG, "print error => " + msg);

                if (errorListener != null) {
                    errorListener.onError(msg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")

        private static String errorStatusName(int errCode) {
            String name = "";

            switch (errCode) {
                case 1:
                    name = "ERR_PARAM";
                    break;
                case 2:
                    name = "ERR_CONNECT";
                    break;
                case 3:
                    name = "ERR_TIMEOUT";
                    break;
                case 4:
                    name = "ERR_MEMORY";
                    break;
                case 5:
                    name = "ERR_ILLEGAL";
                    break;
                case 6:
                    name = "ERR_PROCESSING";
                    break;
                case 7:
                    name = "ERR_NOT_FOUND";
                    break;
                case 8:
                    name = "ERR_IN_USE";
                    break;
                case 9:
                    name = "ERR_TYPE_INVALID";
                    break;
                case 10:
                    name = "ERR_DISCONNECT";
                    break;
                case 11:
                    name = "ERR_ALREADY_OPENED";
                    break;
                case 12:
                    name = "ERR_ALREADY_USED";
                    break;
                case 13:
                    name = "ERR_BOX_COUNT_OVER";
                    break;
                case 14:
                    name = "ERR_BOX_CLIENT_OVER";
                    break;
                case 15:
                    name = "ERR_UNSUPPORTED";
                    break;
                case 255:
                    name = "ERR_FAILURE";
                    break;
                default:
                    name = String.format("%d", errCode);
                    break;
            }

            return name;
        }

        @SuppressLint("DefaultLocale")
        private static String resultCodeName(int resultCode) {
            String name = "";

            switch (resultCode) {
                case 0:
                    name = "PRINT_SUCCESS";
                    break;
                case 13:
                    name = "PRINTING";
                    break;
                case 3:
                    name = "ERR_AUTORECOVER";
                    break;
                case 4:
                    name = "ERR_COVER_OPEN";
                    break;
                case 5:
                    name = "ERR_CUTTER";
                    break;
                case 6:
                    name = "ERR_MECHANICAL";
                    break;
                case 7:
                    name = "ERR_EMPTY";
                    break;
                case 8:
                    name = "ERR_UNRECOVERABLE";
                    break;
                case 255:
                    name = "ERR_FAILURE";
                    break;
                case 2:
                    name = "ERR_NOT_FOUND";
                    break;
                case 9:
                    name = "ERR_SYSTEM";
                    break;
                case 10:
                    name = "ERR_PORT";
                    break;
                case 1:
                    name = "ERR_TIMEOUT";
                    break;
                case 12:
                    name = "ERR_JOB_NOT_FOUND";
                    break;
                case 14:
                    name = "ERR_SPOOLER";
                    break;
                case 15:
                    name = "ERR_BATTERY_LOW";
                    break;
                default:
                    name = String.format("%d", resultCode);
                    break;
            }

            return name;
        }

        /**
         * Posts a failure message to the print-failure endpoint while a non-cancellable spinner is
         * shown. doInBackground casts the outer appContext to Activity, so the task needs an
         * Activity context, and order id and print type come from the shared params.
         */
        static class SendMessageTask extends AsyncTask<Void, Void, String[]> {

            private String message;
            private ProgressDialog progressDialog;

            public SendMessageTask(String message) {
                this.message = message;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                System.out.println("OrderId onPreExecute: " + params.getString("order_id"));
                progressDialog = new ProgressDialog(appContext);
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.view_progressdialog);
                    ProgressBar pbLoader = progressDialog.findViewById(R.id.pbLoader);
                    pbLoader.getIndeterminateDrawable().setColorFilter(appContext.getResources().getColor(R.color.theme_color),
                            android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            }

            @Override
            protected String[] doInBackground(Void... voids) {
                MCookApp application = (MCookApp) ((Activity) appContext).getApplication();

                RestConfig restConfig = application.getRestConfig();

                // Missing ids default to 0 and are still sent.
                int restaurantId = application.getPrefs().getInt("restaurant_id", 0);
                int appUserId = application.getPrefs().getInt("app_user_id", 0);

                System.out.println("OrderId doInBackground: " + params.getString("order_id"));

                // Uri.Builder URL-encodes each value, and getEncodedQuery below gives the form
                // body without a leading question mark.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("app_id", restConfig.getApp_id())
                        .appendQueryParameter("app_secret", restConfig.getApp_secret())
                        .appendQueryParameter("restaurant_id", String.valueOf(restaurantId))
                        .appendQueryParameter("app_user_id", String.valueOf(appUserId))
                        .appendQueryParameter("order_id", params.getString("order_id"))
                        .appendQueryParameter("message", message)
                        .appendQueryParameter("notification_type", params.getString("print_type"));

                String query = builder.build().getEncodedQuery();
                // the app secret is masked before logging
                Log.d(TAG, "query: " + query.replace("app_secret=" + Uri.encode(restConfig.getApp_secret()), "app_secret=***"));

                // The reply is read as a pair: element 0 is the HTTP status code as text and
                // element 1 is the body or an error text.
                String[] response_array = HttpHelper.sendRequest(ApiConfig.SavePrintFailureUrls.url,
                        HttpHelper.HttpMethod.POST, query.toString());
                Log.d(TAG, "response_array[0]: " + response_array[0]);
                Log.d(TAG, "response_array[1]: " + response_array[1]);
                return response_array;
            }

            @Override
            protected void onPostExecute(String[] result) {
                super.onPostExecute(result);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Nothing is shown for a missing status, an error body or a status other than 200;
                // only a 200 reply with a non-empty body is parsed.
                if (result[0] == null || result[1].startsWith("error") || !result[0].equals(String.valueOf(HttpURLConnection.HTTP_OK))) {

                } else {
                    if (result[1] != null && result[1].length() > 0) {
                        // Show response on activity

                        showResult(result[1]);
                    }
                }

            }

            /**
             * The server's msg is shown as a toast only when result is not success, ignoring case;
             * a body missing either key throws JSONException, which is only printed.
             */
            private void showResult(String result) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (!jObj.getString("result").equalsIgnoreCase("success")) {
                        String msg = jObj.getString("msg");
                        Toast.makeText(appContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Inner, not static, so doInBackground can call the outer sendPrintData on a worker thread
     * while the dialog covers the send.
     */
    class PrintTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;

        private PrintTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(appContext);
            progressDialog.setCancelable(false);

            if (!progressDialog.isShowing()) {
                // With showProgress false the dialog is still created and filled but not shown, so
                // onPostExecute's isShowing check skips the dismiss.
                if (showProgress) {
                    progressDialog.show();
                }
                progressDialog.setContentView(R.layout.view_progressdialog);
                ProgressBar pbLoader = progressDialog.findViewById(R.id.pbLoader);
                TextView tvMessage = progressDialog.findViewById(R.id.tvMessage);
                String loadingMessage = "Printing...";
                tvMessage.setText(loadingMessage);
                pbLoader.getIndeterminateDrawable().setColorFilter(appContext.getResources().getColor(R.color.theme_color),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The result only ends the dialog: onPostExecute does nothing further on false,
            // because sendPrintData has already reported the failure.
            return sendPrintData();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Receives formatted error text from logError, which may be on the print worker thread when
     * the failure comes from sendPrintData.
     */
    public interface ErrorListener {
        void onError(String errorMessage);
    }

}
