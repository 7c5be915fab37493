/*
 * Shows a table's order history as a list of KOT groups and lets the user cancel the whole order,
 * cancel or comp single items, and reprint a KOT. onCreate reads the order type and the take-away
 * and delivery flags from the parent OrderBaseFragment. onViewCreated builds the list and loads
 * the history through OrderHistoryViewModel into orderHistory and kots, which the cancel and print
 * paths read later. Printing turns KOT lines into MenuItem entries, groups them by machine into
 * PrintJob objects (one per k_count copy in that machine's KOT JSON), and printJobAt sends them
 * one at a time through PrintHelper callbacks. Failed jobs are collected and offered for retry.
 * Each subscription is handed to lifecycleHelper.
 */
package unnamed

import android.app.ProgressDialog
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.bratarel.MCookApp
import com.bratarel.R
import com.bratarel.commons.model.PrintAdditionalItem
import com.bratarel.menu.model.MenuItem
import com.bratarel.models.Machine
import com.bratarel.order.model.Kot
import com.bratarel.order.model.OrderHistory
import com.bratarel.order.rest.model.request.ComplementaryRequest
import com.bratarel.order.rest.model.request.OrderHistoryRequest
import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.bratarel.order.rest.model.response.Order
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Serves as the OrderActionListener of its own KotHistoryAdapter, so KOT taps and item cancel or
 * comp actions from the list come back here.
 */
class OrderHistoryFragment : BaseFragment(), OrderActionListener {
    private var binding: OrderSummaryBindingBase? = null
    /**
     * Set in onCreate by casting parentFragment, so hosting this fragment under any other parent
     * throws ClassCastException there.
     */
    private lateinit var orderHolder: OrderBaseFragment
    private var recyclerView: RecyclerView? = null
    private var adapter: KotHistoryAdapter? = null
    private lateinit var historyViewModel: OrderHistoryViewModel
    private var progressDialog: ProgressDialog? = null

    private var isTakeAway: Boolean = false
    private var isDelivery: Boolean = false

    /**
     * Order type copied from the parent; it is given to the view model and sent as the code
     * argument of cancelOrder.
     */
    private var userRight: OrderType?=null

    /**
     * Last loaded history; it stays null until loadHistory succeeds, so cancel calls made before
     * then send "-1" or null as the order id.
     */
    private var orderHistory: OrderHistory? = null
    /**
     * Replaced by the response's kots map. buildPrintBundle and the print paths look up
     * orderHistory.kots with kot.orderCount.toString(), so its keys are order counts as strings.
     */
    private var kots: Map<String, Kot> = HashMap()

    /**
     * Scratch list rebuilt by printOrder and printCancelledOrder and cleared at the start of each
     * run. PrintJob items are separate lists taken from printerMap, so built jobs keep their items
     * after a later clear.
     */
    private val kotItems = mutableListOf<MenuItem>()
    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 1.5 gives "1.5", 2.0 gives "2"
     * and 0.333 gives "0.33".
     */
    private val quantityFormat = DecimalFormat("##.##")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderHolder = parentFragment as OrderBaseFragment
        userRight = orderHolder.getOrderType()
        isTakeAway = orderHolder.isTakeAway
        isDelivery = orderHolder.isHomeDelivery
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_history,
            container,
            false
        )
        // A fresh view model is created for each view, and orderType is set before binding so the
        // layout sees it from the start.
        historyViewModel = OrderHistoryViewModel()
        historyViewModel.orderType = userRight
        binding?.setViewModel(historyViewModel)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Runs after setupViews so the adapter already exists when the history response arrives.
        loadHistory()
    }

    private fun setupViews() {
        recyclerView = binding?.orderList
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter starts with the still-empty kots map and later receives data through
        // updateData.
        adapter = KotHistoryAdapter(context!!, kots, this, 0)
        recyclerView?.adapter = adapter

        // Cancelling the whole order takes three steps: a yes/no confirmation, then a
        // cancel-reason dialog, then the cancelOrder call with the chosen reason id.
        binding?.checkoutButton?.setOnClickListener {
            AlertDialog.Builder(context!!)
                .setMessage(getString(R.string.msg_confirm_delete_order))
                .setPositiveButton(getString(R.string.lbl_yes)) { _, _ ->
                    lifecycleHelper.add(
                        ReasonDialog(context!!, ReasonType.CANCEL)
                            .showForResult()
                            .flatMap(Function {
                                // flatMap feeds the picked reason into the cancel request and
                                // turns the single result into an Observable so it joins the
                                // dialog stream; ids are null if the history has not loaded.
                                return@Function historyViewModel.cancelOrder(orderHistory?.orderId?.toString(),orderHistory?.tableId?.toString(),it.id,userRight?.code)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .toObservable()
                            })
                            .subscribe(Consumer {
                                if (it) {
                                    // A false result does nothing here; only true reaches the
                                    // parent.
                                    orderHolder.setSelfOrder(true)
                                }
                            }, Consumer {
                                // Errors from both the reason dialog and the cancel request end up
                                // here as a toast.
                                AppUtils.showToast(context, it.message)
                            })
                    )
                }
                .setNegativeButton(getString(R.string.lbl_no)) { _, _ -> }
                .show()
        }
    }

    private fun loadHistory() {
        // The table id is sent as a string, or null when the parent has no table, together with
        // the table name.
        historyViewModel.fetchOrderHistory(
            OrderHistoryRequest(
                orderHolder.getTable()?.id?.toString(),
                orderHolder.tableName
            )
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(Consumer {
               orderHistory = it
                // User rights go to the adapter before the new data so rows are bound with the
                // current rights.
                adapter?.setUserRights(it.userRight)
                // The map and the adapter are replaced only when the response carries kots; a null
                // kots field keeps the previous list on screen.
                it.kots?.run {
                    kots = this
                    adapter?.updateData(kots, it.count)
                }
            }, Consumer {
                // Load failures are only logged, and the list keeps whatever it showed before.
                it.printStackTrace()
            })
            ?.let { lifecycleHelper.add(it) }
    }

    override fun onKotClicked(position: Int, kot: Kot) {
        // Tapping a KOT reprints it as a reprint, not as a new order.
        printOrder(kot)
    }

    override fun onOrdersClicked(orders: List<Order>, kot: Kot) {
            lifecycleHelper.add(
                ReasonDialog(context!!, ReasonType.CANCEL)
                    .showForResult()
                    .subscribe(Consumer {
                        // Builds a comma-separated id list with "-1" for missing ids, e.g. ids
                        // "12", null, "15" give "12,-1,15"; an empty orders list leaves "" and the
                        // request is skipped.
                        var cancelOrders = ""
                        orders.forEach { order ->
                            cancelOrders =
                                if (cancelOrders == "") order.id ?: "-1" else "$cancelOrders,${order.id ?: "-1"}"
                        }
                        if (cancelOrders.isNotEmpty()) {
                            lifecycleHelper.add(
                                historyViewModel.cancelOrderItem(
                                    orderHistory?.orderId?.toString() ?: "-1",
                                    cancelOrders,
                                    it.id?.toString()!!
                                )
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer {
                                        if (it) {
                                            // After a successful cancel the list is reloaded, and
                                            // the cancelled lines are printed from the orders list
                                            // captured before the reload.
                                            loadHistory()

                                            // printing
                                            printCancelledOrder(orders, kot)
                                        }
                                    }, Consumer {
                                        AppUtils.showToast(context, it.message)
                                    })
                            )
                        }
                    }, Consumer {

                    })
            )
    }

    /**
     * Marks items complimentary: asks for a reason of type COMPLIMENTARY, then submits and reloads
     * the history on success.
     */
    override fun onOrdersCancelled(orders: List<Order>, kot: Kot) {
        lifecycleHelper.add(
            ReasonDialog(context!!, ReasonType.COMPLIMENTARY)
                .showForResult()
                .subscribe(Consumer {
                    var cancelOrders = ""
                    // cancelOrders is assigned only while it is still "", so only the first
                    // order's id is sent, e.g. ids "12" and "15" give "12".
                    orders.forEach { order ->
                        if (cancelOrders=="") {
                            cancelOrders = order.id ?: "-1"
                        }
                    }
                    if (cancelOrders.isNotEmpty()) {
                        lifecycleHelper.add(
                            historyViewModel.submitComplementary(ComplementaryRequest(
                                cancelOrders,
                                orderHistory?.orderId?.toString() ?: "-1",
                                1,
                                it.id?.toString() ?: ""))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer {
                                    if (it) {
                                        loadHistory()
                                    }
                                }, Consumer {
                                    AppUtils.showToast(context, it.message)
                                })
                        )
                    }
                }, Consumer {

                })
        )
    }

    /**
     * Reprints one KOT: converts its lines to MenuItem, resolves each line's printer machine,
     * builds one PrintJob per printer copy and starts printJobAt; any exception leads to a
     * retry-or-close dialog.
     */
    private fun printOrder(kot: Kot) {
        try {
            Log.e("TAG", "order placed successfully, time to print now")
            kotItems.clear()
            // Each KOT line becomes one MenuItem carrying the text, price, size, flags and parcel
            // data the print layout needs; a price that does not parse becomes 0.0.
            kot.items?.forEach {
                val item = MenuItem()
                item.kotTitle = it.itemName
                item.final_price = it.finalPrice
                item.topping_values = it.allToppingsText
                item.comments = it.comments ?: ""
                item.price = it.itemPrice?.toDoubleOrNull() ?: 0.0
                var itemSizeName = ""
                val itemSizeId = it.size
                val itemSizes = it.itemSize
                if (itemSizeId != null && itemSizes != null && itemSizes.isNotEmpty()) {
                    // Finds the size name by matching serverId, e.g. size 3 with sizes {2,"Half"}
                    // and {3,"Full"} gives "Full"; no match leaves the name empty.
                    val size = itemSizes.firstOrNull { it.serverId == itemSizeId }
                    if (size != null) {
                        itemSizeName = size.title ?: ""
                    }
                }
                item.item_size = it.size
                item.sizeName = itemSizeName
                item.categoryTitleDisplay = it.categoryName ?: ""
                item.item_quantity = it.qty
                item.isUrgent = it.isUrgent ?: 0
                item.isComplementary = it.isComplementary ?: 0
                item.isOnHold = it.isOnHold ?: 0
                // Parcel fields are set only when the line has a unit, with the quantity formatted
                // by quantityFormat.
                if (!TextUtils.isEmpty(it.itemUnit)) {
                    item.custom_is_parcel = true
                    item.custom_parcel_value = quantityFormat.format(it.parcelQuantity ?: 0) ?: "0"
                    item.item_parcel_unit = it.itemUnit!!
                }
                item.machineIdInt = it.machineId
                kotItems.add(item)
            }
            // Dine-in reprints and take-away or delivery reprints are tracked under different
            // event labels.
            if (!isTakeAway && !isDelivery) {
                MCookApp.getInstance().trackEvent(
                    "Print",
                    "Bill",
                    "KOT Print Request"
                )
            } else {
                MCookApp.getInstance().trackEvent(
                    "Print",
                    "Bill",
                    "Take Away KOT Print Request"
                )
            }
            // printerMap maps machine id to items, printerIpMap maps printer address to
            // printerConstant, printerJsonMap maps address to the machine's parsed KOT JSON, and
            // machineMap maps machine id to address.
            val printerMap = HashMap<Int, MutableList<MenuItem>>()
            val printerIpMap = HashMap<String, Int>()
            val printerJsonMap = HashMap<String, JSONObject>()
            val machineMap = HashMap<Int, String>()

            val machineDto = MCookApp.getInstance().db
            for (menuItem in kotItems) {
                var ip = ""
                val machineId = menuItem.machineIdInt
                if (machineId != null && machineId > 0) {
                    // blockingFirst waits for the lookup on the calling thread. A missing machine
                    // throws into the outer catch.
                    val machine = machineDto.getMachine(machineId.toString()).blockingFirst() as Machine
                    // The address prefix is "USB:" only when printerType is exactly "usb"; any
                    // other type gets "TCP:", followed by the machine's ipAddress or nothing.
                    ip = if (machine.printerType == "usb") "USB:" else "TCP:"
                    ip += machine.ipAddress ?: ""
                    printerIpMap[ip] = machine.printerConstant ?: -1
                    Log.e("TAG", "print ip is $ip for item ${menuItem.title}")

                    // A kotJson that fails to parse leaves json null, so that address gets no
                    // printerJsonMap entry.
                    var json: JSONObject? = null
                    try {
                        json = JSONObject(machine.kotJson)
                    } catch (ex: Exception) {

                    }

                    if (json != null && ip.isNotEmpty()) {
                        printerJsonMap[ip] = json
                    }

                    // Items are grouped per machine id, so lines sent to the same machine share
                    // one job list.
                    if (ip.isNotEmpty()) {
                        machineMap[machineId] = ip
                        val items = printerMap[machineId] ?: ArrayList()
                        items.add(menuItem)
                        printerMap[machineId] = items
                    }
                }
                if (ip.isEmpty()) {
                    ip = "1"
                    if (isTakeAway) {
                        ip = "2"
                    } else if (isDelivery) {
                        ip = "3"
                    }

                    ip = "TCP:${MCookApp.getInstance().restConfig.getIpForKot(ip)}"
                }


            }
            // One timestamp is shared by every bundle in this run, so all copies show the same
            // time.
            val timeStamp = System.currentTimeMillis()

            val printItems = ArrayList<PrintJob>()
            for ((printerId, items) in printerMap) {
                // machineMap is filled together with printerMap above, so every key here has an
                // address.
                val ip = machineMap[printerId]!!
                Log.e(ip, "items ${items.size}")
                val bundle = buildPrintBundle(
                    ip,
                    printerIpMap[ip],
                    timeStamp,
                    kot.takenBy,
                    kot
                )
                // Throws when the machine's KOT JSON did not parse; the outer catch then shows the
                // print error dialog.
                val json = printerJsonMap[ip]!!
                val kCountJson = json.optJSONObject("header")?.optJSONObject("info")?.optJSONObject("k_count")
                // The number of copies is the number of keys in header.info.k_count, or 1 when
                // that object is absent, e.g. two keys give two PrintJobs for this machine.
                val count = kCountJson?.length() ?:1
                for (i in 1..count) {
                    if (context != null) {
                        val serializer = JsonConverter()
                        val kotJson = serializer.toJson(
                            orderHistory?.kots?.get(kot.orderCount.toString()) ?: CreateOrderResponse()
                        )
                        val json = JSONObject(kotJson)
                        // is_running is true when the order has more than one KOT; is_reprint
                        // marks every job built here as a reprint.
                        json.put("is_running", (orderHistory?.kots?.size ?: 0) > 1)
                        json.put("is_reprint", true)
                        // Each copy gets the k_count value stored under its own index, "1" for the
                        // first copy, "2" for the second, and so on.
                        json.put("k_count", printerJsonMap[ip]!!.optJSONObject("header")?.optJSONObject("info")?.optJSONObject("k_count")?.optString(i.toString()))
                        val printItem = PrintJob()
                        printItem.items = items
                        printItem.bundle = bundle
                        // optString returns "" for a missing key, so "URGENT" is used only when
                        // header or info itself is missing.
                        printItem.label = printerJsonMap[ip]!!.optJSONObject("header")?.optJSONObject("info")?.optString("4") ?: "URGENT"
                        printItem.kotJson = json
                        printItem.printerJson = printerJsonMap[ip]!!
                        printItems.add(printItem)
                    }
                }
            }

            Log.e("TAG", "printItems size is ${printItems.size}")
            // With no jobs, jobs[0] throws inside this try after the progress dialog appears; the
            // catch dismisses that dialog and shows the error.
            printJobAt(0, printItems.size, ArrayList(), printItems)

        } catch (ex: Exception) {
            ex.printStackTrace()
            // An error while dismissing is ignored so the failure dialog below still opens.
            try {
                progressDialog?.dismiss()
            } catch (ex: Exception) {

            }
            lifecycleHelper.add(
                OrderFailureDialog(
                    context!!,
                    2,
                    "Print Process Error ${ex.message}"
                )
                    .showAndObserve()
                    .subscribe(Consumer {
                        // Retrying runs the whole reprint again from the start, rebuilding items
                        // and jobs.
                        if (it) {
                            printOrder(kot)
                        } else {
                            MCookApp.getInstance().prefs.getString(
                                "pref_user_name",
                                "User"
                            )
                            finishPrinting()
                        }
                    })
            )
        }
    }

    /**
     * Follows the same steps as printOrder but starts from the cancelled orders: each line is
     * flagged isCancelled, and the KOT JSON gets is_cancelled instead of is_running and
     * is_reprint.
     */
    private fun printCancelledOrder(orders: List<Order>, kot: Kot) {
        try {
            Log.e("TAG", "order placed successfully, time to print now")
            kotItems.clear()
            orders.forEach {
                val item = MenuItem()
                item.kotTitle = it.itemName
                item.final_price = it.finalPrice
                item.topping_values = it.allToppingsText
                item.comments = it.comments ?: ""
                item.price = it.itemPrice?.toDoubleOrNull() ?: 0.0
                var itemSizeName = ""
                val itemSizeId = it.size
                val itemSizes = it.itemSize
                if (itemSizeId != null && itemSizes != null && itemSizes.isNotEmpty()) {
                    val size = itemSizes.firstOrNull { it.serverId == itemSizeId }
                    if (size != null) {
                        itemSizeName = size.title ?: ""
                    }
                }
                item.item_size = it.size
                item.sizeName = itemSizeName
                item.categoryTitleDisplay = it.categoryName ?: ""
                item.item_quantity = it.qty
                item.isUrgent = it.isUrgent ?: 0
                item.isComplementary = it.isComplementary ?: 0
                item.isOnHold = it.isOnHold ?: 0
                // The cancelled flag goes on every line so the printed slip marks each one.
                item.isCancelled = 1
                if (!TextUtils.isEmpty(it.itemUnit)) {
                    item.custom_is_parcel = true
                    item.custom_parcel_value = quantityFormat.format(it.parcelQuantity ?: 0) ?: "0"
                    item.item_parcel_unit = it.itemUnit!!
                }
                item.machineIdInt = it.machineId
                kotItems.add(item)
            }
            if (!isTakeAway && !isDelivery) {
                MCookApp.getInstance().trackEvent(
                    "Print",
                    "Bill",
                    "KOT Print Request"
                )
            } else {
                MCookApp.getInstance().trackEvent(
                    "Print",
                    "Bill",
                    "Take Away KOT Print Request"
                )
            }
            val printerMap = HashMap<Int, MutableList<MenuItem>>()
            val printerIpMap = HashMap<String, Int>()
            val printerJsonMap = HashMap<String, JSONObject>()
            val machineMap = HashMap<Int, String>()

            val machineDto = MCookApp.getInstance().db
            for (menuItem in kotItems) {
                var ip = ""
                val machineId = menuItem.machineIdInt
                if (machineId != null && machineId > 0) {
                    val machine = machineDto.getMachine(machineId.toString()).blockingFirst() as Machine
                    ip = if (machine.printerType == "usb") "USB:" else "TCP:"
                    ip += machine.ipAddress ?: ""
                    printerIpMap[ip] = machine.printerConstant ?: -1
                    Log.e("TAG", "print ip is $ip for item ${menuItem.title}")

                    var json: JSONObject? = null
                    try {
                        json = JSONObject(machine.kotJson)
                    } catch (ex: Exception) {

                    }

                    if (json != null && ip.isNotEmpty()) {
                        printerJsonMap[ip] = json
                    }

                    if (ip.isNotEmpty()) {
                        machineMap[machineId] = ip
                        val items = printerMap[machineId] ?: ArrayList()
                        items.add(menuItem)
                        printerMap[machineId] = items
                    }
                }
                if (ip.isEmpty()) {
                    ip = "1"
                    if (isTakeAway) {
                        ip = "2"
                    } else if (isDelivery) {
                        ip = "3"
                    }

                    ip = "TCP:${MCookApp.getInstance().restConfig.getIpForKot(ip)}"
                }


            }
            val timeStamp = System.currentTimeMillis()

            val printItems = ArrayList<PrintJob>()
            for ((printerId, items) in printerMap) {
                val ip = machineMap[printerId]!!
                Log.e(ip, "items ${items.size}")
                val bundle = buildPrintBundle(
                    ip,
                    printerIpMap[ip],
                    timeStamp,
                    kot.takenBy,
                    kot
                )
                val json = printerJsonMap[ip]!!
                val kCountJson = json.optJSONObject("header")?.optJSONObject("info")?.optJSONObject("k_count")
                val count = kCountJson?.length() ?:1
                for (i in 1..count) {
                    if (context != null) {
                        val serializer = JsonConverter()
                        val kotJson = serializer.toJson(
                            orderHistory?.kots?.get(kot.orderCount.toString()) ?: CreateOrderResponse()
                        )
                        val json = JSONObject(kotJson)
                        // Marks the whole slip as a cancellation print.
                        json.put("is_cancelled", true)
                        json.put("k_count", printerJsonMap[ip]!!.optJSONObject("header")?.optJSONObject("info")?.optJSONObject("k_count")?.optString(i.toString()))
                        val printItem = PrintJob()
                        printItem.items = items
                        printItem.bundle = bundle
                        printItem.label = printerJsonMap[ip]!!.optJSONObject("header")?.optJSONObject("info")?.optString("4") ?: "URGENT"
                        printItem.kotJson = json
                        printItem.printerJson = printerJsonMap[ip]!!
                        printItems.add(printItem)
                    }
                }
            }

            Log.e("TAG", "printItems size is ${printItems.size}")
            printJobAt(0, printItems.size, ArrayList(), printItems)

        } catch (ex: Exception) {
            ex.printStackTrace()
            try {
                progressDialog?.dismiss()
            } catch (ex: Exception) {

            }
            lifecycleHelper.add(
                OrderFailureDialog(
                    context!!,
                    2,
                    "Print Process Error ${ex.message}"
                )
                    .showAndObserve()
                    .subscribe(Consumer {
                        if (it) {
                            // A retry reprints the same cancelled orders and kot it was first
                            // called with.
                            printCancelledOrder(orders, kot)
                        } else {
                            MCookApp.getInstance().prefs.getString(
                                "pref_user_name",
                                "User"
                            )
                            finishPrinting()
                        }
                    })
            )
        }
    }

    /**
     * Prints jobs[counter] and, from the PrintHelper callback, moves on to the next index by
     * calling itself, so jobs run one after another; callers pass total equal to jobs.size.
     */
    private fun printJobAt(counter: Int, total: Int, failedJobs: MutableList<PrintJob>, jobs: MutableList<PrintJob>){
        var counter = counter
        // The progress dialog is created only for index 0, which is both the first run and a retry
        // from showPrintError.
        if (counter == 0) {
            progressDialog = ProgressDialog(activity)
            progressDialog?.setCancelable(false)
            progressDialog?.show()
            progressDialog?.setContentView(R.layout.view_progressdialog)
            val progressBar = progressDialog?.findViewById<View>(R.id.pbLoader) as ProgressBar
            (progressDialog?.findViewById<View>(R.id.tvMessage) as TextView).text = "Printing..."
            progressBar.indeterminateDrawable.setColorFilter(activity?.resources?.getColor(R.color.theme_color) ?: Color.parseColor("#273238"), PorterDuff.Mode.MULTIPLY)
        }
        val job = jobs[counter]
        Log.e("PRINT_TEST", "printing ${job.items?.size}")
        val printer = PrintHelper(context!!, object : PrintHelper.PrintCallback{
            override fun onPrintDone() {
                // The local counter is advanced in the callback before the next call; e.g. with 3
                // jobs, the third callback makes it 3, which equals total, and printing finishes.
                counter++
                Log.e("PRINT_TEST", "Success of ${job.items?.size} counter is $counter")
                if (counter==total){
                    handlePrintFinish(failedJobs,"")
                }else {
                    printJobAt(counter, total, failedJobs, jobs)
                }
            }

            override fun onPrintError(error: String?) {
                counter++
                Log.e("PRINT_TEST", "Failure of ${job.items?.size} counter is $counter")
                job.errorMessage = error ?: ""
                val userName = MCookApp.getInstance().prefs.getString("pref_user_name", "User")
                val logErrorMsg = "KOT print cancelled for : ${orderHistory?.orderId} by user $userName"
                // A failed job keeps its error message and is collected so a retry can resend only
                // the failures.
                failedJobs.add(job)
                if (counter==total){
                    handlePrintFinish(failedJobs,logErrorMsg)
                }else {
                    printJobAt(counter, total, failedJobs, jobs)
                }
            }

        }, true)

        printer.setPrintAll(false)

        // The final print payload is built from the job's items, KOT JSON and printer JSON plus
        // the parent's item count, floor name, table number, order type flags and label; the
        // category flag is true when kot_print_category is 1.
        val jsonObject = KotJsonGenerator().buildKotJson(job.items!!,job.kotJson!!,job.printerJson!!,(parentFragment as OrderBaseFragment).itemCount,orderHistory?.floorName ?:"", MCookApp.getInstance().restConfig.kot_print_category ==1,orderHistory?.tableNo ?:"",isDelivery,isTakeAway,null,null,job.label!!)

        printer.printBill(job.printerJson!!,jsonObject,job.bundle!!)
    }

    /**
     * Runs once after the last job's callback; it closes the progress dialog and either finishes
     * or reports failures.
     */
    private fun handlePrintFinish(failedJobs : MutableList<PrintJob>, logErrorMsg: String){
        Log.e("PRINT_TEST", "handlePrintFinish called with ${failedJobs.size} failures!")
        progressDialog?.dismiss()
        if (failedJobs.isEmpty()){
            finishPrinting()
        }else {
            // Only the first failed job's message is shown, even when several jobs failed.
            showPrintError(
                failedJobs[0].errorMessage,
                failedJobs,
                logErrorMsg
            )
        }
    }

    private fun finishPrinting(){
        if (activity!=null){
            activity?.runOnUiThread{

            }
        }
    }

    /**
     * Reports the error with the restaurant id to CrashReporter and ignores any error from that
     * report, then offers a retry only while the fragment is attached to an activity.
     */
    private fun showPrintError(error: String, items: MutableList<PrintJob>, logErrorMsg: String) {
        try {
            CrashReporter.logException(Throwable("PRINT ERROR: REST_ID ${MCookApp.getInstance().prefs.getInt("restaurant_id",0)} WITH ERROR $error"))
        } catch (ex: Exception) {

        }
        if (activity!=null){
            lifecycleHelper.add(
                OrderFailureDialog(
                    context!!,
                    2,
                    error
                )
                    .showAndObserve()
                    .subscribe(Consumer {
                        if (it) {
                            // The retry resends only the failed jobs, with a fresh failure list,
                            // starting at index 0 so a new progress dialog opens.
                            printJobAt(0,items.size, ArrayList(), items)
                        } else {
                            finishPrinting()
                        }
                    })
            )
        }
    }

    /**
     * Builds the Bundle of print metadata for one printer; dine-in orders whose history has not
     * loaded get an empty Bundle.
     */
    private fun buildPrintBundle(ip: String?, printerConstant: Int?,timeStamp: Long?, takenBy: String?,kot: Kot): Bundle {
        if (!isTakeAway && !isDelivery && orderHistory==null) {
            return Bundle()
        } else {
            val currentKot = orderHistory?.kots?.get(kot.orderCount.toString())
            val bundle = Bundle()
            bundle.putString("print_type", "kot_print")
            // A null address falls back to the configured KOT address for code "2" on take-away,
            // "3" on delivery and "1" otherwise, the same codes used in the print paths.
            bundle.putString("ip", ip ?: "TCP:${MCookApp.getInstance().restConfig.getIpForKot(if (isTakeAway) "2" else if (isDelivery) "3" else "1")}")
            if (printerConstant!=null) {
                bundle.putInt("printer_constant", printerConstant)
            }
            bundle.putString("order_id", orderHistory?.orderId?.toString() ?: "")
            bundle.putString("unique_order_id", "")
            bundle.putString("floor_id", orderHistory?.floorId ?: "")
            // Same is_running rule as the KOT JSON: true when the order has more than one KOT.
            bundle.putBoolean("is_running", (orderHistory?.kots?.size ?: 0) > 1)

            val tableTitle = OrderCache.currentNote
            // Trims characters up to space from both ends and turns each "-" into " #", e.g. "T-4"
            // becomes "T #4".
            bundle.putString("table_title", tableTitle.trim { it <= ' ' }.replace("-", " #"))
            // The time is formatted as day/month/year-hour:minute in the default locale, using the
            // current time when none is given.
            bundle.putString("timestamp", SimpleDateFormat("dd/MM/yyyy-HH:mm", Locale.getDefault()).format(timeStamp?:System.currentTimeMillis()))
            // The literal text "null" is treated the same as a missing name.
            if (!TextUtils.isEmpty(takenBy) && takenBy != "null") {
                bundle.putString("order_taken_by", "Order By:$takenBy")
            }
            // Items and comments come from OrderCache, not from the kot being printed.
            bundle.putString("order_items", AppUtils.JsonUtils.toJson(OrderCache.menuItems))
            bundle.putString("order_comments", OrderCache.currentTable)
            if (isTakeAway || isDelivery) {
                val additionalItems = ArrayList<PrintAdditionalItem>()
                // customer_name holds the name when present, otherwise the contact number; e.g. an
                // empty name with a phone number gives "Contact:" followed by that number.
                if (orderHistory?.customerName?.isNotEmpty() == true){
                    additionalItems.add(PrintAdditionalItem("Customer Name:${orderHistory?.customerName}",""))
                    bundle.putString("customer_name", "Customer Name:${orderHistory?.customerName}")
                }
                if (orderHistory?.phoneNo?.isNotEmpty() == true) {
                    additionalItems.add(PrintAdditionalItem("Contact:${orderHistory?.phoneNo}",""))
                    if (orderHistory?.customerName.isNullOrEmpty()) {
                        bundle.putString("customer_name", "Contact:${orderHistory?.phoneNo}")
                    }
                }
                // The delivery line is added only for delivery orders that have a deliveryTakenBy
                // value.
                if (isDelivery && orderHistory?.deliveryTakenBy?.isNotEmpty() == true) {
                    bundle.putString("delivery_taken_by", "Delivered By:${orderHistory?.deliveryTakenBy}")
                    additionalItems.add(PrintAdditionalItem("Delivered By:${orderHistory?.deliveryTakenBy}", ""))
                }
                bundle.putParcelableArrayList( "additional_items", additionalItems)
            }
            return bundle
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * One print request for one copy on one printer; errorMessage stays "" unless that job's print
     * fails.
     */
    class PrintJob {
        var items: MutableList<MenuItem>? =null
        var label: String? = null
        var bundle: Bundle? = null
        var kotJson: JSONObject? = null
        var errorMessage: String = ""
        var printerJson: JSONObject? = null
    }
}
