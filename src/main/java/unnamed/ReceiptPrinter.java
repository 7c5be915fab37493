/*
 * Builds a receipt on an Epson ePOS2 Printer from a JSON layout (billData) and order JSON. Layout
 * elements, item rows, extra charge lines and customer details become text, size, alignment, image
 * and cut commands. The constructors copy layout settings into fields once. print() then takes one
 * of two paths chosen by setPerItemMode: printCombined prints one order with a Desc/Qty table, and
 * printPerOrder prints each entry of the orders array with a Desc/Qty/Rate/Total table, per-series
 * extra lines and a grand total after the last order. Both paths read the shared currentOrder
 * field and send every element through printElement and runCommand, which only add commands to the
 * printer's buffer.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.bratarel.MCookApp;
import com.bratarel.commons.model.PrintAdditionalItem;
import com.bratarel.commons.model.PrintItem;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type parameter T is only a cast target for runCommand values. Call sites cast a String for
 * addText and addLine, or a JSONObject for textSize, and runCommand casts back according to the
 * command name. Pairing a name with the other class therefore fails with ClassCastException when
 * the command runs, not at compile time.
 */
public class ReceiptPrinter<T> {


    /**
     * Used only in printPerOrder, to reach the application object that holds the base64 logo
     * image.
     */
    private Context context;
    /**
     * Every method appends to this one command buffer, so the order of calls across methods is the
     * order on paper; nothing in this class sends the buffer.
     */
    private Printer printer;
    /**
     * Order whose fields fill the item rows, the customer details and the textReplace or
     * addMultiLine placeholders. The second constructor sets it, and printPerOrder reassigns it
     * before each order, so printElement always sees the order being printed at that moment.
     */
    private JSONObject currentOrder;
    /**
     * Name and value lines printed after the item table. printCombined uses whatever
     * setAdditionalItems stored, while printPerOrder overwrites this field with the list for each
     * order's seriesNo.
     */
    private List<PrintAdditionalItem> additionalItems;
    /**
     * Extra lines keyed by an order's seriesNo as a string. printPerOrder looks up every order
     * here with no null check on the map, so setSeriesItems must be called before print when
     * per-item mode is off.
     */
    private Map<String, List<PrintAdditionalItem>> seriesItems;
    /**
     * Columns per printed line, taken from billUpper.info.limit or 48. It sets the character count
     * of dashed and dotted lines and the padding of additional items and addMultiLine rows.
     */
    private int lineWidth;
    private JSONObject billData;
    /**
     * Set only by the first constructor. printPerOrder iterates it, and resolveContentKey indexes
     * it by position when a section is separated per series.
     */
    private JSONArray orders;
    /**
     * Amount text printed right after the GRAND TOTAL label; its length feeds that row's padding.
     */
    private String totalText;
    /**
     * headerConfig is billContent.billHeader; when present, it replaces the built-in column
     * headings of both item tables. itemLineConfig is the element printed between item rows.
     * itemFontSizeConfig is an element whose value object holds the width and height applied to
     * item rows.
     */
    private JSONObject headerConfig, itemLineConfig, itemFontSizeConfig;
    /**
     * Its value object sets the text size at the end of printItemTable, so the combined path's
     * additional items and footer print at that size.
     */
    private JSONObject footerFontSizeConfig;
    /**
     * Last width and height object given to any textSize command, whether it came through
     * runCommand or printElement.
     */
    private JSONObject currentTextSize;
    /**
     * reverse puts quantity before description in printItemTable, in its headings and in its
     * wrapped lines; printDetailedItemTable ignores it. perItemMode false, the default, makes
     * print use printPerOrder, and true selects printCombined.
     */
    private boolean perItemMode = false, reverse = false;
    //space
    private int middleSpaceBefore = 0, infoSpaceBefore = 0, footerSpaceBefore = 0;

    /**
     * Constructor for the per-order path, taking the whole orders array; currentOrder stays null
     * until printPerOrder assigns it. Each layout setting is read in its own try block.
     * optJSONObject returns null for a missing level, and the chained call then throws
     * NullPointerException. The catch leaves only that field at its default (null, false or 0),
     * while the remaining settings still load.
     */
    public ReceiptPrinter(Context context, Printer printer, JSONObject billData, JSONArray orders, String totalText) {
        this.context = context;
        this.printer = printer;
        this.billData = billData;
        this.orders = orders;
        // readLineWidth reads the billData field, so it has to run after billData is assigned. If
        // it ran earlier, the chain would throw on a null billData and the width would fall back
        // to 48.
        this.lineWidth = readLineWidth();
        this.totalText = totalText;

        try {
            itemLineConfig = this.billData.optJSONObject("billContent").optJSONObject("billMiddle")
                    .optJSONObject("itemLine");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            itemFontSizeConfig = this.billData.optJSONObject("billContent").optJSONObject("billMiddle")
                    .optJSONObject("itemFontSize");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            footerFontSizeConfig = this.billData.optJSONObject("billContent").optJSONObject("billFooter")
                    .optJSONObject("itemFontSize");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reverse = this.billData.optJSONObject("billContent").optJSONObject("billMiddle")
                    .optBoolean("reverse");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // middleSpaceBefore indents item rows, per-order additional items and every plain
            // addText element printed through printElement.
            middleSpaceBefore = this.billData.optJSONObject("billContent").optJSONObject("billMiddle")
                    .optInt("spaceBefore", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Read from the top-level info object rather than from billContent. It indents dashed
            // and dotted lines that have no positive spaceBefore of their own.
            infoSpaceBefore = this.billData.optJSONObject("info").optInt("spaceBefore", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // footerSpaceBefore indents the customer name, contact and address lines and the
            // additional items of the combined path.
            footerSpaceBefore = this.billData.optJSONObject("billContent").optJSONObject("billFooter")
                    .optInt("spaceBefore", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing billHeader leaves headerConfig null, which makes both item tables print
            // their built-in headings instead.
            headerConfig = this.billData.optJSONObject("billContent").optJSONObject("billHeader");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor for the combined path with a single order. It loads the same layout settings as
     * the first constructor but leaves orders null. printCombined and the methods it calls never
     * read orders, while printPerOrder and separated key lookups do.
     */
    public ReceiptPrinter(Context context, Printer printer, JSONObject billData, JSONObject currentOrder, String totalText) {
        this.context = context;
        this.printer = printer;
        this.billData = billData;
        // As in the other constructor, billData must already be set when readLineWidth runs.
        this.lineWidth = readLineWidth();
        this.totalText = totalText;
        this.currentOrder = currentOrder;
        try {
            itemLineConfig = this.billData.optJSONObject("billContent").optJSONObject("billMiddle")
                    .optJSONObject("itemLine");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            itemFontSizeConfig = this.billData.optJSONObject("billContent").optJSONObject("billMiddle")
                    .optJSONObject("itemFontSize");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            footerFontSizeConfig = this.billData.optJSONObject("billContent").optJSONObject("billFooter")
                    .optJSONObject("itemFontSize");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reverse = this.billData.optJSONObject("billContent").optJSONObject("billMiddle")
                    .optBoolean("reverse");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            middleSpaceBefore = this.billData.optJSONObject("billContent").optJSONObject("billMiddle")
                    .optInt("spaceBefore", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            infoSpaceBefore = this.billData.optJSONObject("info").optInt("spaceBefore", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            footerSpaceBefore = this.billData.optJSONObject("billContent").optJSONObject("billFooter")
                    .optInt("spaceBefore", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            headerConfig = this.billData.optJSONObject("billContent").optJSONObject("billHeader");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only printCombined relies on this list, because printPerOrder replaces the field for every
     * order.
     */
    public void setAdditionalItems(List<PrintAdditionalItem> items) {
        this.additionalItems = items;
    }

    /**
     * Keys are seriesNo values as strings, matching what printPerOrder reads from each order with
     * optString.
     */
    public void setSeriesItems(Map<String, List<PrintAdditionalItem>> items) {
        this.seriesItems = items;
    }

    /**
     * true makes print call printCombined; false, the default, makes it call printPerOrder.
     */
    public void setPerItemMode(boolean perItemMode) {
        this.perItemMode = perItemMode;
    }

    /**
     * Centre alignment is buffered first, so every section starts centred until a textAlign
     * element changes it. If adding it fails, the failure is only logged and printing continues.
     */
    public void print() {
        try {
            printer.addTextAlign(Printer.ALIGN_CENTER);
        } catch (Epos2Exception e) {
            e.printStackTrace();
        }
        if (perItemMode == false) {
            printPerOrder();
        } else {
            printCombined();
        }
    }

    /**
     * Prints one order in this sequence: header, upper section, Desc/Qty table, additional items,
     * customer details and footer, then a newline and a feed-and-cut. It reads currentOrder for
     * the items and the footer, so it needs the second constructor. An Epos2Exception or
     * JSONException ends the method with only a stack trace and skips everything after it,
     * including the cut; other runtime exceptions reach the caller.
     */
    private void printCombined() {
        try {
            printHeader();
            printBillUpper();

            printItemTable();
            // Additional items here are indented by footerSpaceBefore. The per-order path instead
            // uses middleSpaceBefore and adds a leading blank line.
            if (additionalItems != null && additionalItems.size() > 0) {
                printAdditionalItemsIndented();
            }

            printFooter();
            // Ends the last partial text line so it is printed before the paper is fed and cut.
            runCommand("addText", (T) "NEW_LINE");
            printer.addCut(Printer.CUT_FEED);
        } catch (Epos2Exception e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Prints every order from the orders array on one continuous ticket. The logo prints once;
     * then each order gets its header section, upper section, detailed table, series items,
     * footer, separator and a newline, and the last order also gets the grand total. The single
     * cut comes after the last order. currentOrder and additionalItems are reassigned on each
     * pass, and exceptions are handled as in printCombined.
     */
    private void printPerOrder() {
        try {
            runCommand("addText", (T) "NEW_LINE");
            JSONObject bill = billData.optJSONObject("info");
            // The info.logo value only switches the logo on; the image itself is the base64 string
            // from the application's rest config. An empty string, or bytes that BitmapFactory
            // cannot decode (it then returns null), skip the logo without an error.
            if (bill != null && !TextUtils.isEmpty(billData.optJSONObject("info").optString("logo"))) {
                String base64 = ((MCookApp) context.getApplicationContext()).getRestConfig().getBillImage();
                if(!TextUtils.isEmpty(base64)) {
                    byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    if (bitmap != null) {
                        // The whole bitmap is added from its top-left corner with default colour,
                        // mode, halftone, brightness and compression. A newline follows so that
                        // text starts below it.
                        printer.addImage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                Printer.PARAM_DEFAULT,
                                Printer.PARAM_DEFAULT,
                                Printer.PARAM_DEFAULT,
                                Printer.PARAM_DEFAULT,
                                Printer.PARAM_DEFAULT);
                        runCommand("addText", (T) "NEW_LINE");
                    }
                }
            }

            int orderSize = orders.length();

            for (int i = 0; i < orderSize; i++) {
                // An entry that is not an object gives null and is skipped entirely; if it is the
                // last entry, the grand total and the cut are skipped too.
                currentOrder = orders.optJSONObject(i);
                if (currentOrder != null) {
                    printHeaderSection(i);
                    printBillUpper();
                    printDetailedItemTable();
                    // An order without seriesNo looks up an empty key. A key that is absent from
                    // the map gives null, and no extra lines print.
                    additionalItems = seriesItems.get(currentOrder.optString("seriesNo", ""));
                    if (additionalItems != null && additionalItems.size() > 0) {
                        // With exactly one order, the last entry is removed before printing. The
                        // removal acts on the list stored in seriesItems itself, so printing again
                        // with the same map drops one more entry each time.
                        if (orderSize == 1) {
                            additionalItems.remove(additionalItems.size() - 1);
                        }
                        printAdditionalItemsSpaced();
                    }
                    // The grand total goes after the last order's items and before its footer, so
                    // it appears once for the whole ticket.
                    if (i == orderSize - 1) {
                        printGrandTotal();
                    }
                    printBillFooter(i, orderSize);
                    printBillSeparator(i, orderSize);
                    runCommand("addText", (T) "NEW_LINE");
                    // Only the last order triggers the cut, so all orders share one ticket,
                    // divided by billSeparator content.
                    if (i == orderSize - 1) {
                        printer.addCut(Printer.CUT_FEED);
                    }
                }
            }
        } catch (Epos2Exception e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the total row between two dashed lines, at double width. At double width, 24
     * characters span as many columns as 48 normal ones; the 24 here is fixed and does not follow
     * lineWidth.
     */
    private void printGrandTotal() throws Epos2Exception, JSONException {
        runCommand("addLine", (T) "dotLine48");
        runCommand("textSize", (T) new JSONObject("{height:1,width:2}"));
        String grandTotal;
        // Any positive middleSpaceBefore adds exactly one leading space, whatever its value, so
        // the label is either "GRAND TOTAL" (11 characters) or " GRAND TOTAL" (12).
        if (middleSpaceBefore > 0) {
            boolean spaceBeforeExists = middleSpaceBefore > 0;
            grandTotal = "";
            if (spaceBeforeExists) {
                grandTotal += " ";
            }
            grandTotal += "GRAND TOTAL";
        } else {
            grandTotal = "GRAND TOTAL";
        }

        // Pads the label so that label plus total come to 24 characters. With totalText "1250.00"
        // (7) and no indent, padding is 24 - 11 - 7 = 6. A negative result adds no spaces, and the
        // row simply runs longer.
        int padding = 24 - grandTotal.length() - totalText.length();
        for (int i = 1; i <= padding; i++) {
            grandTotal += " ";
        }
        runCommand("addText", (T) grandTotal);
        runCommand("addText", (T) totalText);
        runCommand("addText", (T) "NEW_LINE");
        // Size returns to 1x1 before the closing line, so the dashes print at normal width.
        runCommand("textSize", (T) new JSONObject("{height:1,width:1}"));
        runCommand("addLine", (T) "dotLine48");
    }

    /**
     * Combined-path header: header.content is a plain array of elements printed in order.
     * printHeaderSection reads the same key as an object keyed by section name, so a given
     * layout's header content fits only one of the two paths.
     */
    private void printHeader() throws Epos2Exception, JSONException {
        JSONObject header = billData.optJSONObject("header");
        JSONObject obj;
        if (header != null) {
            JSONArray contents = header.optJSONArray("content");
            if (contents == null) {
                return;
            }
            for (int i = 0; i < contents.length(); i++) {
                obj = contents.optJSONObject(i);
                if (obj != null) {
                    printElement(obj);
                }
            }

        }
    }

    /**
     * Per-order header: header.content is an object whose keys name element arrays, and
     * resolveContentKey picks the key for this order.
     */
    private void printHeaderSection(int position) throws Epos2Exception, JSONException {
        JSONObject header = billData.optJSONObject("header");
        if (header == null) {
            return;
        }
        JSONObject obj;
        boolean isItemKey = isSeparated(header);
        // Without info.separate, the header prints only before the first order, using
        // info.contentKey. With it, each order prints the array under its own seriesNo; for
        // example, separate true and an order with seriesNo 2 print content["2"].
        if (isItemKey || position == 0) {
            String key = resolveContentKey(header, position);
            Log.e("TAG", "key is "+key+" for index "+position);
            JSONObject contentObj = header.optJSONObject("content");
            if (contentObj == null) {
                return;
            }
            // A key that has no array prints nothing for this order.
            JSONArray contents = contentObj.optJSONArray(key);
            int length;
            if (contents != null) {
                length = contents.length();
                for (int i = 0; i < length; i++) {
                    obj = contents.optJSONObject(i);
                    if (obj != null) {
                        printElement(obj);
                    }
                }
            }

        }
    }

    /**
     * Upper section from billUpper.content, a plain array of elements. In the per-order path it
     * repeats for every order, reading whichever order is currentOrder at that moment.
     */
    private void printBillUpper() throws Epos2Exception, JSONException {
        JSONObject upper = billData.optJSONObject("billUpper");
        JSONObject obj;
        if (upper != null) {
            JSONArray contents = upper.optJSONArray("content");
            if (contents == null) {
                return;
            }
            for (int i = 0; i < contents.length(); i++) {
                obj = contents.optJSONObject(i);
                if (obj != null) {
                    printElement(obj);
                }
            }

        }
    }

    /**
     * Combined-path footer: customer details from currentOrder.footer, then
     * billData.billFooter.content as a plain array. This billFooter sits at the top level of
     * billData, not under billContent, where the constructors find the footer font size and
     * spaceBefore.
     */
    private void printFooter() throws Epos2Exception, JSONException {
        JSONObject footer = currentOrder.optJSONObject("footer");
        if (footer != null) {

            Log.d("PRINT", "mMiddleFooterItemSpaceBefore => " + footerSpaceBefore);
            String spaceBeforeText = "";
            // footerSpaceBefore spaces are built once and prefixed to each customer line.
            for (int i = 0; i < footerSpaceBefore; i++) {
                spaceBeforeText += " ";
            }
            //write customer info
            JSONObject customerInfo = currentOrder.getJSONObject("footer");
            String name = customerInfo.optString("customerName");
            String address = customerInfo.optString("address");
            String phone_no = customerInfo.optString("phone_no");
            // Lines print in the fixed order name, contact, address, each ending with a newline.
            // Each is skipped when AppUtils.isBlankOrNull reports its value blank.
            if (AppUtils.isBlankOrNull(name) == false) {
                runCommand("addText", (T) (spaceBeforeText + "Customer Name:" + name));
                runCommand("addText", (T) "NEW_LINE");
            }
            if (AppUtils.isBlankOrNull(phone_no) == false) {
                runCommand("addText", (T) (spaceBeforeText + "Contact:" + phone_no));
                runCommand("addText", (T) "NEW_LINE");
            }
            if (AppUtils.isBlankOrNull(address) == false) {
                runCommand("addText", (T) (spaceBeforeText + "Address:" + address));
                runCommand("addText", (T) "NEW_LINE");
            }
        }
        JSONObject billFooter = billData.optJSONObject("billFooter");

        JSONObject obj;
        if (billFooter != null) {
            JSONArray contents = billFooter.optJSONArray("content");
            if (contents == null) {
                // A billFooter without a content array ends the method; the customer lines above
                // have already been printed.
                return;
            }
            for (int i = 0; i < contents.length(); i++) {
                obj = contents.optJSONObject(i);
                if (obj != null) {
                    printElement(obj);
                }
            }
        }
    }

    /**
     * Per-order footer. Customer details print only for the last order. billFooter.content is then
     * an object keyed like the header: it prints for every order when info.separate is true, and
     * otherwise only for the last order, under info.contentKey.
     */
    private void printBillFooter(int position, int size) throws Epos2Exception, JSONException {
        int lastIndex = size - 1;
        if (position == lastIndex) {
            JSONObject footer = currentOrder.optJSONObject("footer");
            if (footer != null) {

                Log.d("PRINT", "mMiddleFooterItemSpaceBefore => " + footerSpaceBefore);
                String spaceBeforeText = "";
                for (int i = 0; i < footerSpaceBefore; i++) {
                    spaceBeforeText += " ";
                }
                //write customer info

                JSONObject customerInfo = currentOrder.getJSONObject("footer");
                String name = customerInfo.optString("customerName");
                String address = customerInfo.optString("address");
                String phone_no = customerInfo.optString("phone_no");
                if (AppUtils.isBlankOrNull(name) == false) {
                    runCommand("addText", (T) (spaceBeforeText + "Customer Name:" + name));
                    runCommand("addText", (T) "NEW_LINE");
                }
                if (AppUtils.isBlankOrNull(phone_no) == false) {
                    runCommand("addText", (T) (spaceBeforeText + "Contact:" + phone_no));
                    runCommand("addText", (T) "NEW_LINE");
                }
                if (AppUtils.isBlankOrNull(address) == false) {
                    runCommand("addText", (T) (spaceBeforeText + "Address:" + address));
                    runCommand("addText", (T) "NEW_LINE");
                }
            }
        }
        JSONObject billFooter = billData.optJSONObject("billFooter");

        JSONObject obj;
        if (billFooter != null) {
            // For a three-order run without separate, positions 0 and 1 skip this block and
            // position 2 prints content[contentKey].
            boolean isItemKey = isSeparated(billFooter) || position == lastIndex;
            if (isItemKey) {
                String key = resolveContentKey(billFooter, position);
                JSONObject contentObj = billFooter.optJSONObject("content");
                if (contentObj == null) {
                    return;
                }
                JSONArray contents = contentObj.optJSONArray(key);
                if (contents == null) {
                    return;
                }
                int length = contents.length();
                for (int i = 0; i < length; i++) {
                    obj = contents.optJSONObject(i);
                    if (obj != null) {
                        printElement(obj);
                    }
                }
            }
        }
    }

    /**
     * Per-order additional lines: a blank line first, then each item as a title padded by
     * lineWidth minus both lengths, followed by the value, with middleSpaceBefore spaces in front.
     */
    private void printAdditionalItemsSpaced() throws Epos2Exception, JSONException {
        runCommand("addText", (T) "NEW_LINE");
        for (PrintAdditionalItem item : additionalItems) {
            String title = item.getName();
            String value = item.getValue();
            //add spaceBeforeText
            String spaceBeforeText = "";
            for (int i = 0; i < middleSpaceBefore; i++) {
                spaceBeforeText += " ";
            }
            // With lineWidth 48, title "Delivery" (8) and value "40.00" (5), the title gets 35
            // spaces, so title and value together span 48 columns; the indent comes on top of
            // that. A pair longer than lineWidth gives a negative count and no padding.
            int len = lineWidth - title.length() - value.length();
            for (int i = 1; i <= len; i++) {
                title += " ";
            }
            Log.d("PRINT_ADDITIONAL", "title => " + title + " value => " + value);
            runCommand("addText", (T) (spaceBeforeText + title));
            // A blank value prints nothing after the padded title, though the padding is still
            // computed from the value's length.
            if (!AppUtils.isBlankOrNull(value)) {
                runCommand("addText", (T) value);
            }
            runCommand("addText", (T) "NEW_LINE");
        }
    }

    /**
     * Combined-path additional lines: the same title and value padding as
     * printAdditionalItemsSpaced, but indented by footerSpaceBefore and with no leading blank
     * line.
     */
    private void printAdditionalItemsIndented() throws Epos2Exception, JSONException {
        for (PrintAdditionalItem item : additionalItems) {
            String title = item.getName();
            String value = item.getValue();
            //add spaceBeforeText
            String spaceBeforeText = "";
            for (int i = 0; i < footerSpaceBefore; i++) {
                spaceBeforeText += " ";
            }
            int len = lineWidth - title.length() - value.length();
            for (int i = 1; i <= len; i++) {
                title += " ";
            }
            Log.d("PRINT_ADDITIONAL", "title => " + title + " value => " + value);
            runCommand("addText", (T) (spaceBeforeText + title));
            if (!AppUtils.isBlankOrNull(value)) {
                runCommand("addText", (T) value);
            }
            runCommand("addText", (T) "NEW_LINE");
        }
    }

    /**
     * Prints billSeparator content after an order. The content is an object keyed like the header;
     * without info.separate, the key is info.contentKey.
     */
    private void printBillSeparator(int position, int size) throws Epos2Exception, JSONException {

        JSONObject separator = billData.optJSONObject("billSeparator");
        if (separator == null) {
            return;
        }

        //check for last length

        boolean isItemKey = isSeparated(separator) || position != size - 1 ;
        JSONObject obj;
        // Separators print between orders but not after the last one. When info.separate is true,
        // every order, the last included, prints its own series' separator.
        if(isItemKey) {
            String key = resolveContentKey(separator, position);
            JSONObject contentObj = separator.optJSONObject("content");
            if (contentObj == null) {
                return;
            }
            JSONArray contents = contentObj.optJSONArray(key);
            if (contents != null) {
                for (int i = 0; i < contents.length(); i++) {
                    obj = contents.optJSONObject(i);
                    if (obj != null) {
                        printElement(obj);
                    }
                }

            }
        }

    }

    /**
     * Prints the divider element between item rows. The size drops to 1x1 so the divider uses
     * normal width, then the item font size is restored for the next row. With no itemLine config,
     * nothing prints and the size is left alone.
     */
    private void printItemLine() throws Epos2Exception, JSONException {

        if (itemLineConfig == null) {
            return;
        }
        itemLineConfig.optString("type");
        itemLineConfig.opt("value");
        runCommand("textSize", (T) new JSONObject("{height:1,width:1}"));
        printElement(itemLineConfig);
        if (itemFontSizeConfig != null) {
            // getJSONObject throws JSONException when itemFontSize has no value object, which ends
            // the current print method through its catch.
            runCommand("textSize", (T) itemFontSizeConfig.getJSONObject("value"));
        }

    }

    /**
     * Prints billContent.billMiddle.content, a plain array of elements, between the column
     * headings and the first item row of either table.
     */
    private void printBillMiddleContent() throws Epos2Exception, JSONException {
        JSONObject middle = billData.optJSONObject("billContent").optJSONObject("billMiddle");
        JSONObject obj;
        if (middle != null) {
            JSONArray contents = middle.optJSONArray("content");
            if (contents == null) {
                return;
            }
            int length = contents.length();
            for (int i = 0; i < length; i++) {
                obj = contents.optJSONObject(i);
                if (obj != null) {
                    printElement(obj);
                }
            }

        }
    }

    /**
     * Desc/Qty table for the combined path. It prints the headings, the middle content, then each
     * item row with its name wrapped across lines and a divider after each item. It closes with a
     * dashed line and the footer font size. Column widths come from billContent.billMiddle.space.
     */
    private void printItemTable() throws Epos2Exception, JSONException {

        JSONObject billContent = billData.optJSONObject("billContent");
        if (billContent == null) {
            return;
        }
        // Without a space config, the method returns before printing even the headings.
        JSONObject space = billContent.optJSONObject("billMiddle").optJSONObject("space");
        if (space == null) {
            return;
        }

        //now for the item
        int descTotal = space.optJSONObject("desc").optInt("total");
        // total is a column's width in characters; slice is the most description characters placed
        // on one line.
        int descSliceIndex = space.optJSONObject("desc").optInt("slice");
        int qtyTotal = space.optJSONObject("qty").optInt("total");
        int qtySliceIndex = space.optJSONObject("qty").optInt("slice");

        //write spaceBefore
        String spaceBeforeText = "";
        for (int i = 0; i < middleSpaceBefore; i++) {
            spaceBeforeText += " ";
        }

        if (headerConfig == null) {
            // Built-in headings at double width, which stays in effect until itemFontSize or a
            // textSize element changes it. A positive middleSpaceBefore is used as the indent;
            // zero falls back to two spaces.
            if (!reverse) {//Desc Qty format
                runCommand("textSize", (T) new JSONObject("{height:1,width:2}"));
                if (middleSpaceBefore > 0) {
                    runCommand("addText", (T) (spaceBeforeText + "Desc"));
                } else {
                    runCommand("addText", (T) ("  " + spaceBeforeText + "Desc"));
                }
                // Tabs move the Qty heading toward the quantity column. This heading line has no
                // trailing newline, unlike the Qty-first heading, which ends with one.
                runCommand("addText", (T) "\t\t\t\t");
                runCommand("addText", (T) " Qty");

            } else {//Qty Desc format
                runCommand("textSize", (T) new JSONObject("{height:1,width:2}"));
                if (middleSpaceBefore > 0) {
                    runCommand("addText", (T) (spaceBeforeText + "Qty" + "\t" + "\t" + "Desc" + "\n"));
                } else {
                    runCommand("addText", (T) ("  " + spaceBeforeText + "Qty" + "\t" + "\t" + "Desc" + "\n"));
                }
            }

        } else {
            // Configured headings: billHeader.content elements first, then one line built from
            // billHeader.data. With spaceBefore 2 and data
            // [{name:"Item",space:20},{name:"Qty",space:1}], the line is two spaces, "Item", 20
            // spaces, "Qty" and one space.
            int spaceBefore = headerConfig.optInt("spaceBefore");
            //write text
            JSONArray contents = headerConfig.optJSONArray("content");
            int len;
            JSONObject item;
            if (contents != null && contents.length() > 0) {
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject obj = contents.getJSONObject(i);
                    if (obj != null) {
                        printElement(obj);
                    }
                }
            }
            JSONArray data = headerConfig.optJSONArray("data");
            String line = "";
            for (int i = 0; i < spaceBefore; i++) {
                line += " ";
            }
            if (data != null) {
                len = data.length();
                for (int i = 0; i < len; i++) {
                    item = data.getJSONObject(i);
                    if (item != null) {
                        line += (item.optString("name"));
                        int space_after = item.optInt("space");
                        for (int j = 0; j < space_after; j++) {
                            line += " ";
                        }
                    }
                }
            }
            runCommand("addText", (T) line);
        }

        printBillMiddleContent();

        //write header row end

        JSONArray items = currentOrder.optJSONArray("items");
        // An order with no items returns here, skipping the item font size, the closing dashed
        // line and the footer font size.
        if (items == null || items.length() <= 0) {
            return;
        }
        if (itemFontSizeConfig != null) {
            runCommand("textSize", (T) itemFontSizeConfig.getJSONObject("value"));
        }

        //write items
        for (int i = 0; i < items.length(); i++) {
            JSONObject obj = items.optJSONObject(i);
            if (obj != null) {
                // Each item is converted through its JSON string into a PrintItem, using a new
                // Gson instance for every item.
                PrintItem item = new GsonBuilder().create().fromJson(obj.toString(), PrintItem.class);
                if (item != null) {
                    List<String> splittedText = new ArrayList<>();
                    int nameLength = item.getName().length();
                    String finalText;
                    Log.d("PRINT", "item name => " + item.getName() + " length => " + item.getName().length()
                            + " descTotal => " + descTotal + " descSlice => " + descSliceIndex);
                    // wrapItemName returns the padded first line of the name. It also fills
                    // splittedText with the remaining pieces, each already shifted right by
                    // qtyTotal spaces when reverse is set.
                    finalText = wrapItemName(nameLength, descSliceIndex, descTotal, "",
                            item, splittedText, reverse, qtyTotal);

                    // Quantity and unit are joined as text before padding, so a quantity 2 and
                    // unit "kg" give "2kg", three characters.
                    String qtyStr = item.getQty() + item.getUnit();
                    String qtyText = formatQty(qtyStr, qtySliceIndex, qtyTotal, qtyStr.length(), "",
                            reverse);
                    //add spaceBeforeText
                    String mItemSpaceBeforeText = "";
                    for (int k = 0; k < middleSpaceBefore; k++) {
                        mItemSpaceBeforeText += " ";
                    }

                    // Only the first line carries the quantity; continuation lines hold name text
                    // alone.
                    if (!reverse) {//Desc Qty format
                        runCommand("addText", (T) (mItemSpaceBeforeText + finalText + qtyText));
                    } else {//Qty Desc format
                        runCommand("addText", (T) (mItemSpaceBeforeText + qtyText + finalText));
                    }

                    // A name that fits on one line gets its divider straight away; a wrapped name
                    // gets it after its last piece below.
                    if (splittedText.size() <= 0) {
                        printItemLine();
                    }
                    //print all other lines
                    int splitLength = splittedText.size();
                    for (int x = 0; x < splitLength; x++) {
                        String text = splittedText.get(x);
                        runCommand("addText", (T) "NEW_LINE");
                        //add spaceBeforeText
                        String mItemSpaceBeforeText2 = "";
                        for (int l = 0; l < middleSpaceBefore; l++) {
                            mItemSpaceBeforeText2 += " ";
                        }
                        runCommand("addText", (T) (mItemSpaceBeforeText2 + text));
                        //in last iteration
                        if (x == splitLength - 1) {
                            // For dotLine48 or NEW_LINE dividers, an extra newline ends the last
                            // name piece first, so the divider starts on its own line.
                            if (itemLineConfig != null &&
                                    (itemLineConfig.optString("value").equals("dotLine48") ||
                                            itemLineConfig.optString("value").equals("NEW_LINE"))) {
                                runCommand("addText", (T) "NEW_LINE");
                            }
                            printItemLine();
                        }
                    }
                    // One feed line separates each item from the next.
                    printer.addFeedLine(1);
                }


            }
        }
        // The closing dashed line is skipped when dotLine48 is already the item divider, since the
        // last item has just printed one.
        if (itemLineConfig == null || !itemLineConfig.optString("value").equals("dotLine48")) {
            runCommand("addLine", (T) "dotLine48");
        }
        // The footer font size is applied last, so the additional lines and footer that follow use
        // it.
        if (footerFontSizeConfig != null) {
            runCommand("textSize", (T) footerFontSizeConfig.getJSONObject("value"));
        }

    }

    /**
     * Splits an item name for the description column. A name longer than descSliceIndex gives a
     * first line of slice characters padded to descTotal, and every further slice, or the shorter
     * remainder, becomes one entry of splittedText. With slice 20, total 30 and a 45-character
     * name, the first line is characters 0-19 plus 10 spaces, and splittedText gets characters
     * 20-39 and 40-44. The one caller passes an empty finalText.
     */
    private String wrapItemName(int nameLength, int descSliceIndex, int descTotal,
                                String finalText, PrintItem item, List<String> splittedText, boolean reverse, int qtyTotal) {
        if (nameLength > descSliceIndex) {
            int start = 0;
            finalText = item.getName().substring(start, descSliceIndex);

            for (int x = 1; x <= descTotal - descSliceIndex; x++) {
                finalText += " ";
            }

            nameLength -= descSliceIndex;
            start += descSliceIndex;

            while (nameLength > 0) {

                String splittedString = "";
                // In Qty-first layout, each continuation line starts with qtyTotal spaces, so its
                // text sits under the description column, past the quantity.
                if (reverse) {
                    String space = "";
                    for (int x = 0; x < qtyTotal; x++) {
                        space += " ";
                    }
                    splittedString = space;
                }
                if (nameLength > descSliceIndex) {
                    splittedString += item.getName().substring(start, start + descSliceIndex);
                    splittedText.add(splittedString);

                    nameLength -= descSliceIndex;
                    start += descSliceIndex;
                } else {
                    splittedString += item.getName().substring(start, (start + nameLength));
                    splittedText.add(splittedString);

                    nameLength -= nameLength;
                    // After the remainder is taken, nameLength is zero, which ends the loop.
                    start += descSliceIndex;
                }
                Log.d("PRINT", "splitted text => " + splittedString);
            }


        } else {
            // A name that fits is padded to descTotal. When it is exactly descSliceIndex long,
            // both branches add descTotal minus that length, so the result is the same; a
            // 12-character name with total 30 gets 18 spaces.
            finalText = finalText + item.getName();
            if (nameLength < descSliceIndex) {
                for (int x = 1; x <= descTotal - nameLength; x++) {
                    finalText += " ";
                }
            } else {
                for (int x = 1; x <= descTotal - descSliceIndex; x++) {
                    finalText += " ";
                }
            }
        }
        return finalText;

    }

    /**
     * Pads the quantity text to qtyTotal. In Desc-first layout it is right-aligned with leading
     * spaces; with reverse set it is left-aligned with trailing spaces. With qtyTotal 6, "2kg"
     * becomes "   2kg" or "2kg   ". Text already qtyTotal long or longer comes back unchanged.
     * qtySliceIndex appears only in the log.
     */
    private String formatQty(String qtyStr, int qtySliceIndex, int qtyTotal,
                             int qtyStrLength, String finalText, boolean reverse) {
        Log.d("PRINT", "qty name => " + qtyStr
                + " length => " + qtyStr.length()
                + " qtyTotal => " + qtyTotal + " qtySlice => " + qtySliceIndex);
        if (qtyStrLength != qtyTotal) {
            if (reverse) {
                finalText = finalText + qtyStr;
            }
            for (int x = 1; x <= qtyTotal - qtyStrLength; x++) {
                finalText += " ";
            }
            if (!reverse) {
                qtyStr = finalText + qtyStr;
            } else {
                qtyStr = finalText;
            }
        }
        return qtyStr;
    }

    /**
     * Desc/Qty/Rate/Total table for each order in the per-order path. It prints the headings and
     * middle content, then for every item a row of padded description, quantity, rate and rounded
     * amount. The wrapped name pieces and tax names follow each row, with a divider between items
     * and a dashed line at the end. Unlike printItemTable, it prints the headings before checking
     * the space config, and it ignores reverse.
     */
    private void printDetailedItemTable() throws Epos2Exception, JSONException {
        //write header row
        if (headerConfig == null) {
            runCommand("textSize", (T) new JSONObject("{height:1,width:2}"));

            //add spaceBeforeText
            String spaceBeforeText = "";
            for (int i = 0; i < middleSpaceBefore; i++) {
                spaceBeforeText += " ";
            }
            if (middleSpaceBefore > 0) {
                // Built-in headings call printer.addText directly, so they bypass runCommand's
                // log. The same indent rule applies: two spaces when middleSpaceBefore is zero.
                printer.addText(spaceBeforeText + "Desc");
            } else {
                printer.addText("  " + spaceBeforeText + "Desc");
            }

            printer.addText("\t");
            printer.addText("  ");
            printer.addText("Qty");
            printer.addText(" ");
            printer.addText("Rate");
            printer.addText(" ");
            printer.addText("Total");
            printer.addText("\n");
            // After the heading and a feed line, the size goes back to 1x1 before the middle
            // content.
            printer.addFeedLine(1);

            runCommand("textSize", (T) new JSONObject("{height:1,width:1}"));
        } else {
            int spaceBefore = headerConfig.optInt("spaceBefore");
            //write text

            JSONArray contents = headerConfig.optJSONArray("content");
            int len;
            JSONObject item;
            if (contents != null && contents.length() > 0) {
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject obj = contents.getJSONObject(i);
                    if (obj != null) {
                        printElement(obj);
                    }
                }
            }
            JSONArray data = headerConfig.optJSONArray("data");
            String line = "";
            for (int i = 0; i < spaceBefore; i++) {
                line += " ";
            }
            if (data != null) {
                len = data.length();
                for (int i = 0; i < len; i++) {
                    item = data.getJSONObject(i);
                    if (item != null) {
                        line += (item.optString("name"));
                        int space_after = item.optInt("space");
                        for (int j = 0; j < space_after; j++) {
                            line += " ";
                        }
                    }
                }
            }
            runCommand("addText", (T) line);
        }


        printBillMiddleContent();
        //write header row end

        JSONObject billContent = billData.optJSONObject("billContent");
        if (billContent == null) {
            return;
        }
        // A missing space config returns here, after the headings and middle content have already
        // printed.
        JSONObject space = billContent.optJSONObject("billMiddle").optJSONObject("space");
        if (space == null) {
            return;
        }

        //now for the item
        int descTotal = space.optJSONObject("desc").optInt("total");
        int descSliceIndex = space.optJSONObject("desc").optInt("slice");
        int qtyTotal = space.optJSONObject("qty").optInt("total");
        space.optJSONObject("qty").optInt("slice");
        // Only the total widths are used for rate and amount; descriptions wrap at the desc slice,
        // and the other columns never wrap.
        int rateTotal = space.optJSONObject("rate").optInt("total");
        space.optJSONObject("rate").optInt("slice");
        int amountTotal = space.optJSONObject("amount").optInt("total");
        space.optJSONObject("amount").optInt("slice");

        JSONArray items = currentOrder.optJSONArray("items");
        if (items == null || items.length() <= 0) {
            return;
        }
        if (itemFontSizeConfig != null) {
            runCommand("textSize", (T) itemFontSizeConfig.getJSONObject("value"));
        }

        //write items
        for (int i = 0; i < items.length(); i++) {
            JSONObject obj = items.optJSONObject(i);
            if (obj == null) continue;

            PrintItem item = new GsonBuilder().create().fromJson(obj.toString(), PrintItem.class);
            if (item == null) continue;

            String finalText = "";

            List<String> splittedText = new ArrayList<>();

            // Tax names are collected into one indented, comma-separated string. Taxes
            // [{text:"CGST"},{text:"SGST"}] with middleSpaceBefore 2 give "  CGST,SGST".
            JSONArray taxArray = obj.optJSONArray("tax");
            String taxes = "";
            if (taxArray != null) {
                taxes = "";
                for (int j = 0; j < middleSpaceBefore; j++) {
                    taxes += " ";
                }
                //calculate tax amount
                for (int j = 0; j < taxArray.length(); j++) {
                    JSONObject taxObj = taxArray.optJSONObject(j);
                    if (taxObj != null) {
                        // The trim check ignores the indent, so a comma is added only once a tax
                        // name has been written.
                        if (!taxes.trim().equals("")) {
                            taxes += ",";
                        }
                        taxes += taxObj.optString("text");
                        AmountCalculator.calculateDiscount(item.getAmount().trim(),
                                taxObj.optString("amount"), taxObj.optString("type"));

                    }
                }
            }
            //desc start
            String name = item.getName();
            int nameLength = name.length();
            Log.d("PRINT", "item name => " + name);
            // Same wrapping as wrapItemName without the reverse prefix: a first line of
            // descSliceIndex characters padded to descTotal, then the rest in slices on their own
            // lines.
            if (nameLength > descSliceIndex) {
                finalText = name.substring(0, descSliceIndex);

                for (int x = 1; x <= descTotal - descSliceIndex; x++) {
                    finalText += " ";
                }

                nameLength -= descSliceIndex;

                int start = descSliceIndex;

                while (nameLength > 0) {

                    String splittedString = "";
                    if (nameLength > descSliceIndex) {
                        splittedString = name.substring(start, start + descSliceIndex);
                        splittedText.add(splittedString);

                        nameLength -= descSliceIndex;
                        start += descSliceIndex;
                    } else {
                        splittedString = name.substring(start, (start + nameLength));
                        splittedText.add(splittedString);
                        nameLength -= nameLength;
                        start += descSliceIndex;
                    }
                    Log.d("PRINT", "splitted text => " + splittedString);
                }
            } else {
                if (nameLength < descSliceIndex) {
                    finalText = name;
                    for (int x = 1; x <= descTotal - nameLength; x++) {
                        finalText += " ";
                    }
                } else {
                    finalText = name;
                    for (int x = 1; x <= descTotal - descSliceIndex; x++) {
                        finalText += " ";
                    }
                }
            }
            //desc end
            //qty start
            String qtyToPrint = "";
            String qtyName = item.getQty() + item.getUnit();
            int qtyLength = qtyName.length();

            // Quantity, rate and amount are each right-aligned to their column width. Text as long
            // as the width or longer prints unpadded.
            if (qtyLength != qtyTotal) {
                for (int x = 1; x <= qtyTotal - qtyLength; x++) {
                    qtyToPrint += " ";
                }
                qtyName = qtyToPrint + qtyName;
            }

            //qty end
            //rate start
            String rateToPrint = "";
            String rateName = item.getRate().trim();
            int rateLength = rateName.length();

            if (rateLength != rateTotal) {
                for (int x = 1; x <= rateTotal - rateLength; x++) {
                    rateToPrint += " ";
                }
                rateName = rateToPrint + rateName;
            }
            //rate end
            //amount start
            String amountToPrint = "";
            String amountName = item.getAmount().trim();
            String s;
            // The amount prints as a whole number in the device locale. "1250.75" becomes "1251"
            // under the half-up rounding of %.0f, and with amountTotal 8 it prints as four spaces
            // then "1251". Text that is not a number prints as given.
            try {
                s = String.format(Locale.getDefault(), "%.0f", Double.parseDouble(amountName));
            } catch (NumberFormatException e) {
                s = amountName;
            }
            int amountLength = s.length();

            if (amountLength != amountTotal) {
                for (int x = 1; x <= amountTotal - amountLength; x++) {
                    amountToPrint += " ";
                }
                amountName = amountToPrint + s;
            } else {
                amountName = s;
            }
            //amount end

            //add spaceBeforeText
            String mItemSpaceBeforeText3 = "";
            for (int k = 0; k < middleSpaceBefore; k++) {
                mItemSpaceBeforeText3 += " ";
            }


            // The row is indent, description, quantity, rate and amount with no separators; the
            // column widths alone space them.
            runCommand("addText", (T) (mItemSpaceBeforeText3 + finalText + qtyName + rateName + amountName));
            // For a one-line name, the tax string follows the row directly on the same line. A
            // newline and divider go between items but not after the last item, where the closing
            // dashed line follows instead.
            if (splittedText.size() <= 0) {
                if (!AppUtils.isBlankOrNull(taxes)) {
                    runCommand("addText", (T) taxes);
                }
                if (i != items.length() - 1) {
                    if (itemLineConfig != null &&
                            (itemLineConfig.optString("value").equals("dotLine48") ||
                                    itemLineConfig.optString("value").equals("dotSmallLine48") ||
                                    itemLineConfig.optString("value").equals("NEW_LINE"))) {
                        runCommand("addText", (T) "NEW_LINE");
                    }
                    printItemLine();
                }
            }
            //print all other lines
            int splitIndex = 0;
            // Each remaining name piece goes on its own indented line. After the last piece, the
            // taxes get their own line and the divider follows under the same rules as above.
            for (String text : splittedText) {
                runCommand("addText", (T) "NEW_LINE");
                //add spaceBeforeText
                String mItemSpaceBeforeText2 = "";
                for (int k = 0; k < middleSpaceBefore; k++) {
                    mItemSpaceBeforeText2 += " ";
                }
                runCommand("addText", (T) (mItemSpaceBeforeText2 + text));
                //in last iteration
                if (splitIndex == splittedText.size() - 1) {
                    if (!AppUtils.isBlankOrNull(taxes)) {
                        runCommand("addText", (T) "NEW_LINE");
                        runCommand("addText", (T) taxes);
                    }
                    if (i != items.length() - 1) {
                        if (itemLineConfig != null &&
                                (itemLineConfig.optString("value").equals("dotLine48") ||
                                        itemLineConfig.optString("value").equals("dotSmallLine48") ||
                                        itemLineConfig.optString("value").equals("NEW_LINE"))) {
                            runCommand("addText", (T) "NEW_LINE");
                        }
                        printItemLine();
                    }
                }
                splitIndex++;
            }
            printer.addFeedLine(1);
        }

        // This closing dashed line prints whatever the divider type is, unlike the check at the
        // end of printItemTable.
        runCommand("addLine", (T) "dotLine48");
    }


    /**
     * Executes one named command on the buffer. textSize takes an object whose width and height
     * are read as strings and parsed to int, so a non-numeric value throws NumberFormatException.
     * addText prints its string and turns the NEW_LINE marker into a newline. addLine builds a
     * dashed or middle-dot line of lineWidth characters after infoSpaceBefore spaces. Unknown
     * command names and line types do nothing.
     */
    public void runCommand(String type, T value) throws Epos2Exception, JSONException {
        switch (type) {
            case "textSize":
                JSONObject obj = (JSONObject) value;
                currentTextSize = obj;
                printer.addTextSize(Integer.parseInt(obj.getString("width")), Integer.parseInt(obj.getString("height")));
                break;
            case "addText":
                String stringToPrint = (String) value;
                Log.e("PRINT", "addTextString => " + stringToPrint);
                if (stringToPrint.equals("NEW_LINE")) {
                    printer.addText("\n");
                } else {
                    printer.addText(stringToPrint);
                }
                break;
            case "addLine":
                String lineType = (String) value;
                // With infoSpaceBefore 2 and lineWidth 42, the line is two spaces and 42 dashes.
                // These lines never take a per-element indent; printElement's addLine handles that
                // case.
                switch (lineType) {
                    case "dotSmallLine48":
                        Log.e("PRINT", "dotLine48 => " + infoSpaceBefore);
                        String line2 = "";
                        for (int i = 0; i < infoSpaceBefore; i++) {
                            line2 += " ";
                        }
                        for (int i = 0; i < lineWidth; i++) {
                            line2 += "·";
                        }
                        Log.e("PRINT", "dotLine48 =>" + line2);
                        runCommand("addText", (T) line2);
                        break;
                    case "dotLine48":
                        Log.e("PRINT", "dotLine48 => " + infoSpaceBefore);
                        String line = "";
                        for (int i = 0; i < infoSpaceBefore; i++) {
                            line += " ";
                        }
                        for (int i = 0; i < lineWidth; i++) {
                            line += "-";
                        }
                        Log.e("PRINT", "dotLine48 =>" + line);
                        runCommand("addText", (T) line);
                        break;
                }
                break;
        }
    }

    /**
     * Interprets one layout element {type, value, spaceBefore, text, textReplace} from header,
     * upper, middle, footer or separator content. Alignment and size elements change printer
     * state. Text, line, multi-line and replacement elements print text, with most replacements
     * reading currentOrder. Elements of unknown type are ignored, and several cases return early
     * when their data is missing.
     */
    public void printElement(JSONObject obj) throws Epos2Exception, JSONException {
        String type = obj.optString("type");
        Object value = obj.opt("value");
        int spaceBefore = obj.optInt("spaceBefore", 0);
        String text = obj.optString("text");
        String textReplace = obj.optString("textReplace");
        JSONObject bill;
        JSONObject info;
        switch (type) {
            case "textAlign":
                String textAlign = (String) value;
                // Alignment values other than left, right and center are ignored, so the current
                // alignment stays.
                switch (textAlign) {
                    case "left":
                        printer.addTextAlign(Printer.ALIGN_LEFT);
                        break;
                    case "right":
                        printer.addTextAlign(Printer.ALIGN_RIGHT);
                        break;
                    case "center":
                        printer.addTextAlign(Printer.ALIGN_CENTER);
                        break;
                }
                break;
            case "textSize":
                JSONObject sizeObj = (JSONObject) value;
                currentTextSize = sizeObj;
                printer.addTextSize(Integer.parseInt(sizeObj.getString("width")), Integer.parseInt(sizeObj.getString("height")));
                break;
            // Plain text elements are indented by middleSpaceBefore, not by the element's own
            // spaceBefore, and get no newline; a separate NEW_LINE element ends the line.
            case "addText":
                String stringToPrint = (String) value;

                if (stringToPrint.equals("NEW_LINE")) {
                    printer.addText("\n");
                } else {
                    //add spaceBeforeText
                    String spaceBeforeText = "";
                    for (int i = 0; i < middleSpaceBefore; i++) {
                        spaceBeforeText += " ";
                    }
                    String textToPrint = spaceBeforeText + stringToPrint;
                    printer.addText(textToPrint);
                }
                break;
            case "addLine":
                String lineType = (String) value;
                String line;
                int total_space;
                switch (lineType) {
                    case "dotLine48":
                        // Indent rule: a positive spaceBefore is used as given, -1 means no
                        // indent, and zero or any other value falls back to infoSpaceBefore. With
                        // infoSpaceBefore 3, spaceBefore 5 gives 5 spaces, 0 gives 3, and -1 gives
                        // none.
                        total_space = (spaceBefore > 0) ? spaceBefore : (spaceBefore != -1) ? infoSpaceBefore : 0;
                        line = "";
                        for (int i = 0; i < total_space; i++) {
                            line += " ";
                        }
                        for (int i = 0; i < lineWidth; i++) {
                            line += "-";
                        }
                        Log.e("line", "line" + line);
                        runCommand("addText", (T) line);
                        break;
                    // Repeats the element's lineType symbol limit times after spaceBefore spaces,
                    // so {lineType:"=", limit:32, spaceBefore:2} prints two spaces and 32 equals
                    // signs. An empty symbol returns without printing. The length does not depend
                    // on lineWidth.
                    case "lineLimit":
                        String line_symbol = obj.optString("lineType", "");
                        if (line_symbol.isEmpty())
                            return;
                        int total = obj.optInt("limit", 0);
                        StringBuilder returnValue = new StringBuilder("");
                        for (int i = 0; i < spaceBefore; i++) {
                            returnValue.append(" ");
                        }
                        for (int i = 0; i < total; i++) {
                            returnValue.append(line_symbol);
                        }
                        runCommand("addText", (T) returnValue.toString());
                        break;
                    case "dotSmallLine48":
                        total_space = (spaceBefore > 0) ? spaceBefore : (spaceBefore != -1) ?  infoSpaceBefore : 0;
                        line = "";
                        for (int i = 0; i < total_space; i++) {
                            line += " ";
                        }
                        for (int i = 0; i < lineWidth; i++) {
                            line += "·";
                        }
                        Log.e("line", "line" + line);
                        runCommand("addText", (T) line);
                        break;

                }
                break;
            // Prints two currentOrder fields on one line, one on the left and one on the right.
            // The value "key|key2" names the fields, and each is shown as key:value. With
            // lineWidth 48 and fields Table "T4" and Covers "3", "Table:T4" and "Covers:3" are 8
            // characters each, so 32 spaces go between them, with spaceBefore spaces added in
            // front.
            case "addMultiLine":
                String valueStr = (String) value;
                String[] multi = valueStr.split("\\|");
                String key = multi[0];
                String key2 = "";
                if (multi.length > 1) {
                    key2 = multi[1];
                }
                String value1 = "";
                String value2 = "";

                // A missing, empty or literally "-" field drops that half, and if both halves
                // drop, the element prints nothing. When only the right half remains, the padding
                // pushes it to the right edge.
                if (!TextUtils.isEmpty(currentOrder.optString(key))) {
                    value1 = currentOrder.optString(key);
                } else {
                    value1 = "-";
                }
                if (!value1.equals("-")) {
                    value1 = key + ":" + value1;
                } else {
                    value1 = "";
                }

                if (!TextUtils.isEmpty(currentOrder.optString(key2))) {
                    value2 = currentOrder.optString(key2);
                } else {
                    value2 = "-";
                }
                if (!value2.equals("-")) {
                    value2 = key2 + ":" + value2;
                } else {
                    value2 = "";
                }

                if (value1.isEmpty() && value2.isEmpty()) {
                    return;
                }

                int value1Length = value1.length();
                int value2Length = value2.length();
                // The padding is worked out before the indent is prepended, and no newline is
                // added. A pair wider than lineWidth gets no padding.
                int space = lineWidth - value1Length - value2Length;
                //add spaceBeforeText
                String mItemSpaceBeforeText = "";
                for (int k = 0; k < spaceBefore; k++) {
                    mItemSpaceBeforeText += " ";
                }
                value1 = mItemSpaceBeforeText + value1;
                for (int i = 0; i < space; i++) {
                    value1 += " ";
                }
                runCommand("addText", (T) value1);
                runCommand("addText", (T) value2);

                break;
            // Most cases replace the placeholder string textReplace inside text with a
            // currentOrder field and print the result without a newline. billOrderNo and orderNo
            // both use "O. No", billNo uses "No", kotNo "K. No", billDate "Date" and billOnlyDate
            // "billDate". A missing field is replaced with nothing.
            case "textReplace":
                String val = (String) value;
                Log.e("PRINT", "text replace " + val);
                switch (val) {
                    case "billOrderNo":
                        text = text.replace(textReplace, currentOrder.optString("O. No", ""));
                        runCommand("addText", (T) text);
                        break;
                    case "orderNo":
                        text = text.replace(textReplace, currentOrder.optString("O. No", ""));
                        runCommand("addText", (T) text);
                        break;
                    case "billNo":
                        text = text.replace(textReplace, currentOrder.optString("No", ""));
                        runCommand("addText", (T) text);
                        break;
                    case "kotNo":
                        text = text.replace(textReplace, currentOrder.optString("K. No", ""));
                        runCommand("addText", (T) text);
                        break;
                    case "billDate":
                        text = text.replace(textReplace, currentOrder.optString("Date", ""));
                        runCommand("addText", (T) text);
                        break;
                    case "billOnlyDate":
                        text = text.replace(textReplace, currentOrder.optString("billDate", ""));
                        runCommand("addText", (T) text);
                        break;
                    // billType reads "Type", and it is the only placeholder case that applies
                    // spaceBefore.
                    case "billType":
                        text = text.replace(textReplace, currentOrder.optString("Type", ""));
                        //add spaceBeforeText
                        String spaceBeforeText = "";
                        for (int i = 0; i < spaceBefore; i++) {
                            spaceBeforeText += " ";
                        }
                        runCommand("addText", (T) (spaceBeforeText + text));
                        break;
                    // Label for the order type. Type 4 uses kot_header or "POS". Type 1 uses
                    // table_title, with floor_id in brackets when present, as in "T4(2)". Any
                    // other type, including -1 when order_type is missing, is looked up in
                    // header.info under its number as a string. Without header.info, the element
                    // prints nothing, and this case adds no newline.
                    case "orderType":
                        bill = billData.optJSONObject("header");
                        if (bill == null) {
                            return;
                        }
                        info = bill.optJSONObject("info");
                        if (info == null) {
                            return;
                        }
                        //order type mapping here
                        int order_type = currentOrder.optInt("order_type", -1);
                        String order_str;
                        switch (order_type) {
                            case 4:
                                order_str = currentOrder.optString("kot_header", "POS");
                                break;
                            case 1:
                                String floor = "";
                                if (!AppUtils.isBlankOrNull(currentOrder.optString("floor_id"))) {
                                    floor = "(" + currentOrder.optString("floor_id") + ")";
                                }
                                order_str = currentOrder.optString("table_title") + floor;
                                break;
                            default:
                                // getString throws JSONException when header.info has no label for
                                // the type, which ends the current print method through its catch.
                                order_str = info.getString(String.valueOf(order_type));
                        }

                        //add spaceBeforeText
                        String mItemSpaceBeforeText3 = "";
                        for (int i = 0; i < spaceBefore; i++) {
                            mItemSpaceBeforeText3 += " ";
                        }
                        runCommand("addText", (T) (mItemSpaceBeforeText3 + order_str));
                        Log.e("PRINT", "text orderType => " + mItemSpaceBeforeText3 + order_str);
                        break;
                    // Urgency comes from billData itself, not from the order, so it applies to
                    // every order alike. The label is header.info["4"] or "URGENT", followed by a
                    // newline.
                    case "urgent":
                        if (billData.optBoolean("is_urgent")) {
                            bill = billData.optJSONObject("header");
                            if (bill == null) {
                                return;
                            }
                            info = bill.optJSONObject("info");
                            if (info == null) {
                                return;
                            }
                            String urgent = info.optString("4", "URGENT");

                            //add spaceBeforeText
                            String mItemSpaceBeforeText2 = "";
                            for (int i = 0; i < spaceBefore; i++) {
                                mItemSpaceBeforeText2 += " ";
                            }
                            runCommand("addText", (T) (mItemSpaceBeforeText2 + urgent));
                            runCommand("addText", (T) "NEW_LINE");
                            Log.e("PRINT", "text urgent => " + mItemSpaceBeforeText2 + urgent);
                        }
                        break;
                    case "k_count":
                        // Prints the order's k_count text on its own indented line only when it is
                        // present and not empty.
                        String k_count = currentOrder.optString("k_count");
                        if (!TextUtils.isEmpty(k_count)) {
                            //add spaceBeforeText
                            String mItemSpaceBeforeText2 = "";
                            for (int i = 0; i < spaceBefore; i++) {
                                mItemSpaceBeforeText2 += " ";
                            }
                            runCommand("addText", (T) (mItemSpaceBeforeText2 + k_count));
                            runCommand("addText", (T) "NEW_LINE");
                        }

                        break;
                    // running, cancelled and rePrint each print a fixed word on its own indented
                    // line when the matching currentOrder flag is true; the log line runs either
                    // way.
                    case "running":
                        Log.e("PRINT", "text RUNNING");
                        String spaceBeforeText3 = "";
                        for (int i = 0; i < spaceBefore; i++) {
                            spaceBeforeText3 += " ";
                        }
                        if (currentOrder.optBoolean("is_running", false)) {
                            runCommand("addText", (T) (spaceBeforeText3 + "Running"));
                            runCommand("addText", (T) "NEW_LINE");
                        }
                        Log.e("PRINT", "text RUNNING => " + spaceBeforeText3 + "Running");
                        break;
                    case "cancelled":
                        Log.e("PRINT", "text CANCELLED");
                        String spaceBeforeText2 = "";
                        for (int i = 0; i < spaceBefore; i++) {
                            spaceBeforeText2 += " ";
                        }
                        if (currentOrder.optBoolean("is_cancelled", false)) {
                            runCommand("addText", (T) (spaceBeforeText2 + "Cancelled"));
                            runCommand("addText", (T) "NEW_LINE");
                        }
                        Log.e("PRINT", "text CANCELLED => " + spaceBeforeText2 + "Cancelled");
                        break;
                    case "rePrint":
                        Log.e("PRINT", "text RE-PRINT");
                        String spaceBeforeText4 = "";
                        for (int i = 0; i < spaceBefore; i++) {
                            spaceBeforeText4 += " ";
                        }
                        if (currentOrder.optBoolean("is_reprint", false)) {
                            runCommand("addText", (T) (spaceBeforeText4 + "RE-PRINT"));
                            runCommand("addText", (T) "NEW_LINE");
                        }
                        Log.e("PRINT", "text RE-PRINT => " + spaceBeforeText4 + "RE-PRINT");
                        break;

                }
                break;


        }

    }


    /**
     * Reads billUpper.info.limit, with 48 as the default. A missing billUpper or info throws
     * NullPointerException in the chain, and the catch returns 48.
     */
    private int readLineWidth() {
        int val = 48;
        try {
            val = billData.optJSONObject("billUpper").optJSONObject("info").optInt("limit", 48);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Picks the key into a section's content object. With info.separate true, the key is the
     * seriesNo of orders[position] as a string, 0 if absent, for example "3"; otherwise it is
     * info.contentKey. The parameter serves header, footer and separator sections alike.
     */
    private String resolveContentKey(JSONObject separator, int position) {
        String key = "";
        if(separator != null) {
            JSONObject infoObj = separator.optJSONObject("info");
            if(infoObj != null) {
                boolean separated = infoObj.optBoolean("separate", false);
                if(separated) key = String.valueOf(orders.optJSONObject(position).optInt("seriesNo", 0));
                else key = infoObj.optString("contentKey");
            }
        }
        return key;
    }

    /**
     * True only when the section has an info object whose separate flag is true; a null section or
     * a missing info counts as not separated.
     */
    private boolean isSeparated(JSONObject separator) {
        if(separator == null)return false;
        JSONObject infoObj = separator.optJSONObject("info");
        boolean isSeparated = false;
        if(infoObj != null) {
            isSeparated = infoObj.optBoolean("separate", false);
        }
        return isSeparated;
    }
}
