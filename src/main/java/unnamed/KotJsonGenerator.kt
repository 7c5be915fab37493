/*
 * Turns menu items into printable kitchen-order-ticket lines and builds the Bundle a KOT print job
 * reads. buildKotJson formats each item's name and padded quantity into PrintItem objects, then
 * writes them as an "items" array into the caller's JSONObject, together with order type, optional
 * floor id and table title, and returns that same object. buildPrintBundle assembles the printer
 * address, order identifiers, timestamp and customer details from the order response, the shared
 * OrderCache state and the app's rest config.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.bratarel.MCookApp
import com.bratarel.commons.model.PrintAdditionalItem
import com.bratarel.commons.model.PrintItem
import com.bratarel.menu.model.MenuItem
import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.google.gson.GsonBuilder
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds KOT item payloads and KOT print bundles.
 */
class KotJsonGenerator {
    private val logTag = "KotItemJsonGenerator"

    /** Converts [billItems] to a KOT item JSON array and attaches order metadata to [orderResponse]. */
    fun buildKotJson(
        billItems: List<MenuItem>,
        orderResponse: JSONObject,
        kotStructure: JSONObject,
        floorCount: Int,
        floorId: String,
        showCategory: Boolean,
        tableTitle: String,
        isDelivery: Boolean,
        isPickup: Boolean,
        orderType: OrderType?,
        orderTypeCode: Int?,
        urgentText: String = "URGENT"
    ): JSONObject {
        // Each name is built in a fixed order: title, category with parcel info, takeaway label,
        // size, toppings, comments, then status flags. For example, title "Tea", category hidden,
        // not takeaway, cached size label "Large", comments "less sugar" and isUrgent 1 give "Tea
        // - L - less sugar - URGENT".
        val printItems = mutableListOf<PrintItem>()
        for (item in billItems) {
            // A non-null kotTitle always wins; otherwise display_title 1 selects the full title
            // and any other value the short title.
            val title = if (item.kotTitle != null) {
                item.kotTitle
            } else if (item.display_title == 1) {
                item.title
            } else {
                item.short_title
            }
            val extras = item.topping_values
            val sizeLabel = item.sizeName ?: ""
            // Without a sizeName, only the first character of the cached size label is kept, so
            // "Large" becomes "L"; an empty cached label leaves no size part.
            var sizePart = if (sizeLabel.isEmpty()) {
                val raw = OrderCache.sizeLabel(item.item_size)
                if (raw.isNotEmpty()) raw.substring(0, 1) else raw
            } else {
                sizeLabel
            }
            if (sizePart.isNotEmpty()) sizePart = " - $sizePart"
            var categoryPart = " - ${item.categoryTitleDisplay}"
            if (!showCategory) categoryPart = ""
            // Width 1 leaves a non-empty size part unchanged but turns an empty one into a single
            // space, so size-less names end with a space.
            val sizeFormatted = String.format("%1s", sizePart)
            if (item.custom_is_parcel) {
                categoryPart = categoryPart + " - " + item.custom_parcel_value + item.item_parcel_unit
            }
            // Right-aligns the quantity in two characters: 3 becomes " 3", while 12 stays "12".
            val qty = String.format("%2s", item.item_quantity)
            // A null takeAway counts as takeaway; only an explicit 0 leaves the label out.
            var name = if (item.takeAway == null || item.takeAway != 0) {
                var takeAwayLabel = " (TAKEAWAY) "
                val info = kotStructure.optJSONObject("header")
                    ?.optJSONObject("info")
                // Without header.info the default " (TAKEAWAY) " stays; if info exists but lacks
                // the entry, optString yields an empty string and the label becomes " () ".
                if (info != null) {
                    // Key 2 is the takeaway order type
                    takeAwayLabel = " (" + info.optString(2.toString()) + ") "
                }
                title + categoryPart + takeAwayLabel + sizeFormatted
            } else {
                title + categoryPart + sizeFormatted
            }
            // Toppings are skipped when null, blank, or the literal text "null" after trimming
            // spaces and control characters.
            if (extras != null && extras.trim { it <= ' ' } != "null" && extras.trim { it <= ' ' } != "") {
                name = name + " - " + extras
            }
            if (item.comments.trim { it <= ' ' }.isNotEmpty()) {
                name = name + " - " + item.comments.trim { it <= ' ' }
            }
            if (item.isUrgent == 1) name = "$name - $urgentText"
            if (item.isOnHold == 1) name = "$name - ON HOLD"
            if (item.isCancelled == 1) name = "$name - CANCELLED"
            val printItem = PrintItem()
            printItem.name = name
            printItem.qty = qty
            printItems.add(printItem)
        }
        try {
            val gson = GsonBuilder().create()
            // Serializing to a string and re-parsing it into a JSONArray stores the items as a
            // nested array rather than a quoted string.
            val items = gson.toJson(printItems)
            orderResponse.put("items", JSONArray(items))
            if (floorCount > 1) orderResponse.put("floor_id", floorId)
            // POS orders are always sent as order_type 4 with a kot_header naming the service
            // type; codes other than 2 and 3 fall back to "DineIn". A null orderType or
            // orderTypeCode sends the order through the flag branch instead.
            if (orderType != null && orderTypeCode != null && orderType === OrderType.POS) {
                orderResponse.put("order_type", 4)
                val headerTitle = when (orderTypeCode) {
                    1 -> "DineIn"
                    2 -> "Takeaway"
                    3 -> "Home Delivery"
                    else -> "DineIn"
                }
                orderResponse.put("kot_header", headerTitle)
            } else {
                // Delivery takes precedence over pickup when both flags are set; with neither set
                // the order is dine-in, 1.
                val typeNum = when {
                    isDelivery -> 3
                    isPickup -> 2
                    else -> 1
                }
                orderResponse.put("order_type", typeNum)
            }
            orderResponse.put("table_title", tableTitle.trim())
            Log.e(logTag, "JSON Item => $orderResponse")
        } catch (e: JSONException) {
            // Keys put before the exception remain, and the partly filled object is still
            // returned.
            e.printStackTrace()
        }
        return orderResponse
    }

    fun buildPrintBundle(
        orderType: OrderType,
        orderData: CreateOrderResponse,
        floorId: String?
    ): Bundle {
        val args = Bundle()
        args.putString("print_type", "kot_print")
        // The address is "TCP:" followed by the KOT printer IP the rest config gives for a type
        // code: "2" for takeaway, "3" for home delivery, "1" for anything else.
        args.putString(
            "ip",
            buildString {
                append("TCP:")
                append(
                    MCookApp.getInstance().restConfig
                        .getIpForKot(
                            when (orderType) {
                                OrderType.TAKEAWAY -> "2"
                                OrderType.HOME_DELIVERY -> "3"
                                else -> "1"
                            }
                        ))
            }
        )
        args.putString("order_id", orderData.orderId?.toString() ?: "")
        args.putString("unique_order_id", "")
        args.putString("floor_id", floorId ?: "")
        args.putBoolean("is_running", orderData.isRunning ?: false)
        // Hyphens in the cached note become " #", so "T-5" turns into "T #5".
        args.putString("table_title", OrderCache.currentNote.trim { it <= ' ' }.replace("-", " #"))
        val sdf = SimpleDateFormat("dd/MM/yyyy-HH:mm", Locale.getDefault())
        args.putString("timestamp", sdf.format(System.currentTimeMillis()))
        if (!TextUtils.isEmpty(orderData.orderTakenBy) && orderData.orderTakenBy != "null") {
            args.putString("order_taken_by", "Order By:" + orderData.orderTakenBy)
        }
        args.putString(
            "order_items",
            AppUtils.JsonUtils.toJson(OrderCache.menuItems)
        )
        args.putString("order_comments", OrderCache.currentTable)
        val additionalItems = ArrayList<PrintAdditionalItem>()
        // customer_name holds the name when present and otherwise the contact, while
        // additional_items gets a line for each one present.
        if (orderData.customerName.isNotEmpty()) {
            additionalItems.add(PrintAdditionalItem("Customer Name:" + orderData.customerName, ""))
            args.putString("customer_name", "Customer Name:" + orderData.customerName)
        }
        if (orderData.customerContact.isNotEmpty()) {
            additionalItems.add(PrintAdditionalItem("Contact:" + orderData.customerContact, ""))
            if (!args.containsKey("customer_name"))
                args.putString("customer_name", "Contact:" + orderData.customerContact)
        }
        if (orderType === OrderType.HOME_DELIVERY) {
            if (orderData.deliveryTakenBy.isNotEmpty()) {
                args.putString("delivery_taken_by", "Delivered By:" + orderData.deliveryTakenBy)
                additionalItems.add(
                    PrintAdditionalItem("Delivered By:" + orderData.deliveryTakenBy, "")
                )
            }
        }
        args.putParcelableArrayList("additional_items", additionalItems)
        return args
    }
}
