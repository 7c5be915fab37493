/*
 * Shows the current order's bucket of menu items and its placed orders, and drives placing the
 * order and printing its KOTs. The fragment builds an OrderViewModel from its parent
 * OrderBaseFragment and registers as a java.util.Observer on it, so update() reacts to the index
 * or string signals the view model publishes. Bucket items arrive through Rx streams once the
 * draft has loaded, and placed orders arrive through an order subject; both refill lists that the
 * adapters display. A print signal starts printKots, which groups items by printer machine and
 * builds one PrintJob per configured copy. printBatch then sends the jobs one after another
 * through PrintHelper callbacks, ending in a reset or a reprint dialog.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.github.pwittchen.reactivewifi.ReactiveWifi
import com.bratarel.MCookApp
import com.bratarel.R
import com.bratarel.commons.model.PrintAdditionalItem
import com.bratarel.customviews.WrongConnectionDialog
import com.bratarel.menu.model.MenuItem
import com.bratarel.models.Machine
import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.bratarel.order.rest.model.response.Order
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Observable
import java.util.Observer
import javax.inject.Inject

/**
 * update() handles notifications from any Observable this fragment is added to, including the
 * OrderViewModel. onCheckedChanged serves both checkboxes.
 */
class OrderBucketFragment : BaseFragment(),
        CompoundButton.OnCheckedChangeListener, Observer {

    companion object {
        /**
         * Puts the id under "order_id" only when it is non-null. A fragment made with null
         * therefore has no arguments, and onCreate leaves orderId null, which update() treats as a
         * new order needing the customer dialog.
         */
        fun newInstance(orderId: Int?): OrderBucketFragment {
            val fragment = OrderBucketFragment()
            orderId?.let {
                val bundle = Bundle()
                bundle.putInt("order_id", it)
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    /**
     * Both are filled by AndroidSupportInjection in onAttach and passed to the OrderViewModel in
     * onCreateView, so they must be ready before the view is created.
     */
    @Inject lateinit var draftsRepository: TableDraftsDataSource
    @Inject lateinit var userSessionManager: UserSessionManager

    /**
     * Holds the host activity from onCreateView. Many paths below use it with !!, and some check
     * it for null before touching views or opening dialogs.
     */
    private var context2: Context? = null
    /**
     * Created in onCreateView; every data stream and order action in this fragment goes through
     * it.
     */
    private var orderManager: OrderViewModel? = null
    private var recyclerView: RecyclerView? = null
    private var listView: ListView? = null
    private var menuItemAdapter: MenuRecyclerAdapter? = null
    private var orderAdapter: PlacedOrdersAdapter? = null
    /**
     * Copied from the parent once in onCreateView. Either flag being true selects the take-away
     * KOT config, the take-away tracking names and the customer lines in the print bundle.
     */
    private var isTakeAway: Boolean = false
    private var isDelivery: Boolean = false
    private var parentHolder: OrderBaseFragment? = null
    private var orderType: OrderType? = null
    private lateinit var cbComplementary: CheckBox
    private lateinit var cbUrgent: CheckBox
    /**
     * Set when an edited item comes back in onActivityResult, so the next bucket emission
     * refreshes the list even when the item count did not change. It is cleared once that refresh
     * happens.
     */
    private var hasPendingChanges: Boolean = false
    /**
     * Created when printBatch starts a run at index 0, and dismissed by handlePrintFinish or by
     * the printKots catch block.
     */
    private var printProgressDialog: ProgressDialog? = null
    /**
     * Id of an existing order to add to; null means a new order.
     */
    private var orderId: Int? = null

    private val disposables = CompositeDisposable()
    /**
     * Bucket items shown by menuItemAdapter and used for printing and for the complementary and
     * urgent toggles. observeBucketItems refills it in place with clear and addAll rather than
     * replacing it.
     */
    private var menuItems: MutableList<MenuItem> = mutableListOf()
    /**
     * Placed orders shown by orderAdapter; update() removes an order by the index it receives.
     */
    private val orders = mutableListOf<Order>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when newInstance got a null id, which leaves orderId null.
        this.orderId = arguments?.getInt("order_id")
    }

    override fun onAttach(context: Context?) {
        // Injects draftsRepository and userSessionManager before anything later in the lifecycle
        // uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflates through data binding. The binding's view model is set below, and the views are
        // wired in bindViews.
        val orderBinding = FragmentOrderBinding.inflate(inflater, container, false)
        context2 = activity
        // The parent must implement OrderBaseFragment. The cast throws otherwise, and printBatch
        // makes the same cast.
        parentHolder = parentFragment as OrderBaseFragment
        // The order flags and type are read from the parent only once, so later changes in the
        // parent are not seen here.
        isTakeAway = parentHolder?.isTakeAway ?: false
        isDelivery = parentHolder?.isHomeDelivery ?: false
        orderType = parentHolder?.getOrderType()
        // initialise order manager
        orderManager = OrderViewModel(
                MCookApp.getInstance().navigator,
                OrderService(MCookApp.getInstance().sessionManager),
                MCookApp.getInstance().networkHelper,
                parentHolder?.getTable(),
                WifiNetworkChecker(context2!!),
                isTakeAway,
                isDelivery,
                MessageDialogHelper(context2),
                DialogHelper(context2),
                ResourceProvider(context2!!),
                orderType,
                draftsRepository,
                parentHolder?.tableName,
                ReactiveWifi.observeWifiSignalLevel(context),
                parentHolder?.orderMode,
                userSessionManager)
        // Registering as an observer routes placement, error and print signals into update();
        // onDestroyView removes it.
        orderManager?.addObserver(this)
        // Or-ing in the underline flag keeps any paint flags the label already had.
        orderBinding.tvLabel1.paintFlags = orderBinding.tvLabel1.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        orderBinding.setViewModel(orderManager)
        bindViews(orderBinding)
        return orderBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads the draft only after the view exists, because the result refills adapters that
        // bindViews creates.
        observeOrderPlaced()
    }

    override fun onResume() {
        super.onResume()
        // Take-away and delivery share one tracked screen name.
        if (isTakeAway || isDelivery) {
            MCookApp.getInstance().trackScreen(activity, "Bucket Screen - TAKE AWAY")
        } else {
            MCookApp.getInstance().trackScreen(activity, "Bucket Screen")
        }
    }

    private fun bindViews(orderBinding: FragmentOrderBinding) {
        recyclerView = orderBinding.rvItems
        listView = orderBinding.listItems as ListView
        // The adapter receives this fragment, the parent's mode, the table's floor server id and
        // the combined take-away/delivery flag. It is built on the same menuItems list that
        // observeBucketItems refills.
        menuItemAdapter = MenuRecyclerAdapter(context2!!, menuItems, true,
                MCookApp.getInstance().navigator,
                this, isTakeAway || isDelivery,
                parentHolder?.orderMode,
                parentHolder?.getTable()?.floorServerId)
        recyclerView?.setHasFixedSize(true)
        orderAdapter = PlacedOrdersAdapter(context2!!, orders, this)
        recyclerView?.layoutManager = LinearLayoutManager(context2)
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.adapter = menuItemAdapter
        // When the ListView recycles a placed-order row, that row's view model stops notifying
        // this fragment, so a reused row leaves no extra observer behind.
        listView?.setRecyclerListener { view ->
            val tag = view?.tag
            if (null != tag && tag is PlacedOrdersAdapter.ViewHolder) {
                val bucketViewModel = tag.placedOrderItemBinding.viewModel
                bucketViewModel?.deleteObserver(this@OrderBucketFragment)
            }
        }
        listView?.adapter = orderAdapter
        // The placed orders row shows or hides the placed items; showing them fetches them.
        orderBinding.rlWrapper.setOnClickListener { orderManager?.isDraftMode?.let { it.set(!it.get()) } }

        cbComplementary = orderBinding.checkBox1
        cbUrgent = orderBinding.checkBox2
        // The fragment itself is the listener, and setCheckedSilently swaps it out temporarily.
        this.cbComplementary.setOnCheckedChangeListener(this)
        this.cbUrgent.setOnCheckedChangeListener(this)
        // Subscribes here, after the adapters exist, so the first order emission lands in
        // orderAdapter.
        observeOrders()
    }

    private fun observeOrderPlaced() {
        // Bucket items are observed whether the draft load succeeds or fails, so a missing or
        // broken draft still shows the current bucket. The load runs on the io scheduler, and the
        // result is handled on the main thread.
        orderManager?.loadDraft()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    observeBucketItems()
                }, {
                    observeBucketItems()
                })
                ?.let { disposables.add(it) }
    }

    private fun observeBucketItems() {
        // If getMenuItems returns null, nothing is observed and the bucket stays empty.
        orderManager?.getMenuItems()?.let {
            val disposable = it.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ items ->
                        if (items != null && (hasPendingChanges || this@OrderBucketFragment.menuItems.size != items.size)) {
                            if (hasPendingChanges)
                                hasPendingChanges = false
                            Log.e("TAG", "bucket items -> " + items.size)
                            // An empty emission clears the list and the adapter, and unticks
                            // both checkboxes.
                            if (context2 != null) {
                                this@OrderBucketFragment.menuItems.clear()
                                this@OrderBucketFragment.menuItems.addAll(items)
                                this@OrderBucketFragment.menuItemAdapter?.notifyDataSetChanged()
                                // A box is ticked only when every item carries the flag 1; for
                                // example, items with isComplementary 1, 1, 0 leave it unticked.
                                // The silent setter keeps this from opening the reason dialog.
                                setCheckedSilently(cbComplementary, items.isNotEmpty() && items.all { it.isComplementary == 1 })
                                setCheckedSilently(cbUrgent, items.isNotEmpty() && items.all { it.isUrgent == 1 })
                            }
                        }
                    }) {
                    }
            disposables.add(disposable)
        }
    }

    private fun observeOrders() {
        // The subject is subscribed without schedulers, so each emission is handled on the thread
        // that emits it.
        orderManager?.getOrderSubject()?.let { orderItems ->
            disposables.add(orderItems
                    .subscribe({ orderItemsUI ->
                        Log.e("TAG", "items : $orderItemsUI")
                        orders.clear()
                        orders.addAll(orderItemsUI)
                        // Rows are editable only while the view model reports an open order; a
                        // null view model counts as not editable.
                        orderAdapter?.setEditable(orderManager?.hasOpenOrder() ?: false)
                        orderAdapter?.notifyDataSetChanged()
                    }) { t -> Log.e("TAG", "error : " + t.message) })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes every subscription but keeps the container usable if the view is
        // created again.
        disposables.clear()
        // Unregistering stops update() from running against a destroyed view.
        orderManager?.deleteObserver(this)
        orderManager?.clearDisposables()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A resultCode of -1 is Activity.RESULT_OK. Only request code 1001 is handled here, as an
        // edited bucket item.
        if (requestCode == 1001 && resultCode == -1) {
            val item = data?.getParcelableExtra<MenuItem>("item")
            val position = data?.getIntExtra("position", -1) ?: -1
            // A missing position extra yields the default -1, and the result is dropped.
            if (position > -1) {
                hasPendingChanges = true
                // The navigator replaces the item at that position. If the bucket stream emits
                // afterwards, hasPendingChanges forces the refresh even though the count is
                // unchanged.
                MCookApp.getInstance().navigator.replaceItem(position, item)
            }
        }
    }

    /**
     * Runs every notification on the UI thread, and only while attached. An Int argument is an
     * index into orders; a listed String picks an action, and any other String starts printKots.
     * Arguments of other types are ignored.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if (activity != null) {
            activity?.runOnUiThread {
                when {
                    // orders[arg] throws if the index is outside the current list.
                    arg is Int -> orderManager?.removeOrder(orders[arg], arg)
                    arg is String -> {
                        when {
                            arg == "takeaway_dialog" -> {
                                if (context2 != null) {
                                    // A new order first asks for customer details, and the order
                                    // is placed only if the dialog yields a non-null customer.
                                    if (orderId == null) {
                                        val disposable = TakeAwayOrderDialog(context2!!,
                                                isTakeAway).awaitCustomer()
                                                .subscribe({ customerModel ->
                                                    if (customerModel != null) {
                                                        Log.e("TAG", "Takeaway order dialog finished!! " +
                                                                "-> " + customerModel.customerName)
                                                        orderManager?.placeOrder(customerModel,
                                                                if (orderId == null) null else orderId!!.toString())
                                                    }
                                                }) {
                                                }
                                        disposables.add(disposable)
                                    } else {
                                        // An existing order is placed straight away, with its id
                                        // as a string and no customer.
                                        orderManager?.placeOrder(null,
                                                if (orderId == null) null else orderId!!.toString())
                                    }
                                }
                            }
                            arg == "invalid_ssid" -> {
                                WrongConnectionDialog.getInstance(activity).setOnRetryClickListener(null).show()
                            }
                            arg == "order_error" -> {
                                // The view model's notes serve as the failure text, with a fixed
                                // fallback when they are absent.
                                var message = (if (orderManager?.notes != null) orderManager!!.notes!! else "Unknown Order Error")
                                // Reports the failure in the background with the order id, or with
                                // "0" when there is no create response or id.
                                PrintFailureTask(message,
                                        activity!!, if (orderManager?.createOrderResponse?.orderId == null) "0" else orderManager!!.createOrderResponse?.orderId.toString(),
                                        3,
                                        orderManager?.createOrderResponse,
                                        orderManager?.notes ?: "Unknown Order Error").execute()
                                // Choosing reorder retries through the view model. Otherwise the
                                // order is confirmed: dine-in switches the parent to self order,
                                // while take-away and delivery select tab 0 of a
                                // TableOrderFragment parent with the order id.
                                val disposable1 = OrderFailureDialog(context2!!, 1, orderManager?.notes)
                                        .showAndObserve().subscribe({ isReorder ->
                                            if (isReorder) {
                                                orderManager?.retryOrder()
                                            } else {
                                                orderManager?.confirmOrder(false)
                                                if (!isTakeAway && !isDelivery) {
                                                    parentHolder?.setSelfOrder(true)
                                                } else {
                                                    if (parentFragment is TableOrderFragment) {
                                                        (parentFragment as TableOrderFragment).selectTab(0, orderManager?.createOrderResponse?.orderId)
                                                    }
                                                }

                                            }
                                        })
                                disposables.add(disposable1)
                            }
                            arg == "other_error" -> {
                                val message = (if (orderManager?.notes != null)
                                    orderManager!!.notes!!
                                else
                                    "Unknown Order Other Error")
                                PrintFailureTask(message,
                                        activity!!,
                                        if (orderManager?.createOrderResponse?.orderId == null) "0" else orderManager!!.createOrderResponse?.orderId.toString(),
                                        3,
                                        orderManager?.createOrderResponse,
                                        orderManager?.notes ?: "Unknown Order Other Error").execute()
                                // Reprint runs the whole printKots pass again; cancel logs who
                                // cancelled and then resets.
                                val disposable1 = OrderFailureDialog(context2!!, 2, null)
                                        .showAndObserve().subscribe { isReprint ->
                                            if (isReprint) {
                                                printKots()
                                            } else {
                                                // The user name falls back to "User" when the
                                                // preference is missing.
                                                val userName = MCookApp.getInstance().prefs.getString("pref_user_name", "User")
                                                val message1 = "KOT print cancelled for : ${orderManager?.createOrderResponse?.orderId} by user $userName"
                                                CrashReporter.logException(Throwable(message1))
                                                PrintFailureTask(message1, activity!!,
                                                        if (orderManager?.createOrderResponse?.orderId == null)
                                                            "0"
                                                        else
                                                            orderManager!!.createOrderResponse?.orderId.toString(), 13).execute()
                                                resetAfterPrint()
                                            }
                                        }
                                disposables.add(disposable1)
                            }
                            arg == "order_pos" -> {
                                // This signal skips printing and goes straight to the reset.
                                resetAfterPrint()
                            }
                            else -> {
                                printKots()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether KOTs may be printed, groups bucket items by the printer machine set for the
     * current order type, builds one PrintJob per configured copy per machine, and hands the jobs
     * to printBatch. Any exception on this path is reported, the progress dialog is dismissed, and
     * a dialog offers a full retry or a logged cancel.
     */
    private fun printKots() {
        try {
            Log.e("TAG", "order placed successfully, time to print now")
            // context!! throws when detached, and the cast throws if the application is not
            // MCookApp; the catch below handles both.
            val application = context!!.applicationContext as MCookApp
            val restConfig = application.restConfig
            //check if we can do the printing or not
            val isKotAllowedForTheDay: Int = if (!isTakeAway && !isDelivery) {
                val isTableKot = restConfig.is_table_kot
                if (isTableKot != null && isTableKot.toInt() == 1) 1 else 0
            } else {
                val isTakeawayKot = restConfig.is_takeaway_kot
                if (isTakeawayKot != null && isTakeawayKot.toInt() == 1) 1 else 0
            }
            // Printing needs both the local preference, which defaults to true, and the config
            // flag; if either is off, the order is reset without printing.
            val isPrintingAllowed = application.prefs.getBoolean("allowPrintingKOT", true) && isKotAllowedForTheDay == 1
            Log.e("TAG", "isPrintingAllowed $isPrintingAllowed")
            if(isPrintingAllowed){
                if (isTakeAway || isDelivery) {
                    MCookApp.getInstance().trackEvent("Print", "Bill", "Take Away KOT Print Request")
                } else {
                    MCookApp.getInstance().trackEvent("Print", "Bill", "KOT Print Request")
                }
                // check if we have to print items or not
                // first create a map
                val printerIdWiseItems = HashMap<Int, MutableList<MenuItem>>()
                val printerIdWiseIpAddress = HashMap<String?, Int>()
                val printerIdWiseKot = HashMap<String?, JSONObject>()
                val printerIdWiseIpAddress2 = HashMap<Int, String>()
                //now check if the items has machine ids or not
                val db = MCookApp.getInstance().db
                for (item in menuItems) {
                    var printIp = ""
                    val machineIds = item.machineId
                    var jsonObject: JSONObject
                    // Items with no machine JSON are left out of every print.
                    if (machineIds != null && !TextUtils.isEmpty(machineIds)) {
                        jsonObject = JSONObject(machineIds)
                        // The machine JSON maps order type codes to machine ids; for example,
                        // {"1":4,"2":7} with code 2 picks machine 7. A null order type uses the
                        // key "-1", and when that key is missing optInt gives 0, so the item is
                        // skipped.
                        val orderTypeCode: String = orderType?.code?.toString() ?: "-1"
                        val machineId = jsonObject.optInt(orderTypeCode)
                        if (machineId > 0) {
                            // blockingFirst waits on the current thread for the stored machine; an
                            // empty result or a failed cast throws into the catch block.
                            val machine = db.getMachine(machineId.toString()).blockingFirst() as Machine
                            // The address is the connection prefix plus the stored IP, for example
                            // "TCP:" followed by the IP; a null IP leaves only the prefix.
                            printIp = (if (machine.printerType == "usb") "USB:" else "TCP:") + (machine.ipAddress
                                    ?: "")
                            printerIdWiseIpAddress[printIp] = machine.printerConstant ?: -1

                            val kotJson = machine.kotJson
                            // A KOT JSON that does not parse gives null, and no config entry is
                            // stored for this address.
                            val kot: JSONObject? = try {
                                JSONObject(kotJson)
                            } catch (e: Exception) {
                                null
                            }
                            if (kot != null && printIp.isNotEmpty()) {
                                printerIdWiseKot[printIp] = kot
                            }
                            // printIp always carries a prefix here, so the item joins its
                            // machine's group, and the list is created on first use.
                            if (printIp.isNotEmpty()) {
                                printerIdWiseIpAddress2[machineId] = printIp
                                var items: MutableList<MenuItem>?
                                items = printerIdWiseItems[machineId]
                                if (items == null) items = ArrayList()
                                items.add(item)
                                printerIdWiseItems[machineId] = items
                            }
                        }
                        Log.e("TAG", "print ip is " + printIp + " for item " + item.title)
                    }
                }
                val currentTimeMillis = System.currentTimeMillis()
                val printItems = ArrayList<PrintJob>()
                Log.e("TAG", "printerIdWiseItems $printerIdWiseItems")
                // Each machine group yields kCount jobs that share the same bundle and item list.
                for ((key, value) in printerIdWiseItems) {
                    val printIp = printerIdWiseIpAddress2[key]
                    Log.e(printIp, "items " + value.size)
                    val bundle = buildPrintBundle(printIp, printerIdWiseIpAddress[printIp], currentTimeMillis)
                    // Throws if no parsed KOT config was stored for the address, and the catch
                    // block then reports it.
                    val printJsonTmp = printerIdWiseKot[printIp]!!
                    val headerObj = printJsonTmp.optJSONObject("header")
                    val kObj = headerObj?.optJSONObject("info")?.optJSONObject("k_count")
                    // kCount is the number of entries in header.info.k_count, or 1 when that
                    // object is absent; for example, {"1":"A","2":"B"} gives two jobs.
                    val kCount = if (kObj != null) kObj.length() else 1
                    for (i in 1..kCount) {
                        // Jobs are built only while context2 is set.
                        if (context2 != null) {
                            val serializer = JsonConverter()
                            // The create response is serialized to JSON as the base of each
                            // ticket; an empty CreateOrderResponse is used when there is none.
                            val created = orderManager?.createOrderResponse ?: CreateOrderResponse()
                            val serialized = serializer.toJson(created)

                            val mainPrintJsonObj = JSONObject(serialized)
                            val tmpPrintJsonObj = printerIdWiseKot[printIp]!!
                            val headerObj = tmpPrintJsonObj.optJSONObject("header")
                            // Copy i takes the k_count entry keyed by its number; optString gives
                            // an empty string when that key is missing.
                            val kIndex: String? = headerObj?.optJSONObject("info")?.optJSONObject("k_count")
                                    ?.optString(i.toString())

                            mainPrintJsonObj.put("k_count", kIndex)

                            val printJob = PrintJob()
                            printJob.items = value
                            printJob.bundle = bundle
                            val tmpPrintJsonObj2 = printerIdWiseKot[printIp]!!
                            val headerObj2 = tmpPrintJsonObj2.optJSONObject("header")
                            // ipKey comes from the header.info key "4", and falls back to "URGENT"
                            // only when header or info is absent.
                            printJob.ipKey = headerObj2?.optJSONObject("info")?.optString("4") ?: "URGENT"
                            printJob.kotJson = mainPrintJsonObj
                            printJob.printerConfig = printerIdWiseKot[printIp]!!
                            printItems.add(printJob)
                        }
                    }
                }
                Log.e("TAG", "printItems size is " + printItems.size)
                // Starts the batch at index 0 with an empty failure list; an empty job list resets
                // immediately.
                printBatch(0, printItems.size, ArrayList(), printItems)
            } else {
                resetAfterPrint()
            }
        } catch (ee: Exception) {
            ee.printStackTrace()
            try {
                // Errors from dismissing the dialog are swallowed so the failure report still
                // runs.
                printProgressDialog?.dismiss()
            } catch (e: Exception) {
            }
            PrintFailureTask("Print Process Error " + ee.message, activity!!,
                    if (orderManager?.createOrderResponse?.orderId == null) "0" else orderManager!!.createOrderResponse?.orderId.toString(),
                    6,
                    orderManager?.createOrderResponse,
                    "Print Process Error " + ee.message).execute()
            // Retry reruns the whole printKots pass; cancel logs the cancelling user and then
            // resets.
            val disposable1 = OrderFailureDialog(context2!!, 2, "Print Process Error " + ee.message)
                    .showAndObserve().subscribe { isReorder ->
                        if (isReorder) {
                            printKots()
                        } else {
                            val userName = MCookApp.getInstance().prefs.getString("pref_user_name", "User")
                            val message = "KOT print cancelled for : ${orderManager?.createOrderResponse?.orderId} by user $userName"
                            CrashReporter.logException(Throwable(message))
                            PrintFailureTask(message, activity!!,
                                    if (orderManager?.createOrderResponse?.orderId == null)
                                        "0"
                                    else
                                        orderManager!!.createOrderResponse?.orderId.toString(), 13).execute()
                            resetAfterPrint()
                        }
                    }
            disposables.add(disposable1)
        }
    }

    /**
     * Called once, after the last job's callback. With no failures it reports success and resets;
     * otherwise it passes the first failure's reason, all failed jobs and the message to
     * handlePrintError. The message is the one built by the last job's onPrintError, or empty if
     * the last job succeeded.
     */
    private fun handlePrintFinish(failures: MutableList<PrintJob>, message: String) {
        Log.e("PRINT_TEST", "handlePrintFinish called with " + failures.size + " failures!")
        printProgressDialog?.dismiss()
        if (failures.isEmpty()) {
            PrintFailureTask("PRINT SUCCESS", activity!!,
                    if (orderManager?.createOrderResponse?.orderId == null) "0" else orderManager!!.createOrderResponse?.orderId.toString(),
                    5,
                    orderManager?.createOrderResponse,
                    "PRINT SUCCESS").execute()
            resetAfterPrint()
        } else {
            handlePrintError(
                    failures[0].failureReason,
                    failures,
                    message)
        }
    }

    /**
     * Acts on the UI thread, and only while attached. Orders that are not POS are confirmed, and
     * then the parent is set to self order for every order kind.
     */
    private fun resetAfterPrint() {
        if (activity != null) {
            activity?.runOnUiThread {
                if (orderType != OrderType.POS) {
                    orderManager?.confirmOrder(false)
                }
                if (!isTakeAway && !isDelivery) {
                    parentHolder?.setSelfOrder(true)
                } else {
                    parentHolder?.setSelfOrder(true)
                }
            }
        }
    }

    /**
     * Builds the extras that PrintHelper receives with each job. For dine-in with no create
     * response it returns an empty Bundle; otherwise it fills in the order, table and time, plus
     * customer and delivery lines for take-away or delivery.
     */
    private fun buildPrintBundle(ipKey: String?, printerConstant: Int?, timestamp: Long?): Bundle {

        if ((!isTakeAway && !isDelivery) && orderManager?.createOrderResponse == null) {
            return Bundle()
        }
        val createOrderResponse = orderManager?.createOrderResponse
        val bundle = Bundle()
        bundle.putString("print_type", "kot_print")
        var ip = ipKey
        if (ip == null)
            // Without an address, the config's KOT IP for "2" (take-away), "3" (delivery) or "1"
            // (otherwise) is used, with a "TCP:" prefix.
            ip = "TCP:" + MCookApp.getInstance().restConfig.getIpForKot(if (isTakeAway) "2" else if (isDelivery) "3" else "1")
        bundle.putString("ip", ip)
        if (printerConstant != null) bundle.putInt("printer_constant", printerConstant)
        bundle.putString("order_id", createOrderResponse?.orderId?.toString() ?: "")
        bundle.putString("unique_order_id", "")
        bundle.putString("floor_id", orderManager?.table?.floorId ?: "")
        bundle.putBoolean("is_running", createOrderResponse?.isRunning ?: false)
        // The title is the cached note with leading and trailing spaces and control characters
        // trimmed, and each "-" shown as " #"; for example, "T-5" becomes "T #5".
        bundle.putString("table_title", OrderCache.currentNote.trim { it <= ' ' }.replace("-", " #"))
        var simpleDateFormat = SimpleDateFormat("dd/MM/yyyy-HH:mm", Locale.getDefault())
        // Formats as day/month/year-hour:minute in the default locale, using the current time when
        // no timestamp is given.
        bundle.putString("timestamp", simpleDateFormat.format(if (timestamp == null) System.currentTimeMillis() else timestamp))
        // The literal string "null" is treated the same as having no taker.
        if (!TextUtils.isEmpty(createOrderResponse?.orderTakenBy) && createOrderResponse?.orderTakenBy != "null") {
            bundle.putString("order_taken_by", "Order By:" + createOrderResponse?.orderTakenBy)
        }
        bundle.putString("order_items", AppUtils.JsonUtils.toJson(OrderCache.menuItems))
        bundle.putString("order_comments", OrderCache.currentTable)
        if (isTakeAway || isDelivery) {
            val additionalItems = ArrayList<PrintAdditionalItem>()
            // The customer name fills customer_name; the contact fills it only when no name was
            // put.
            if ((createOrderResponse?.customerName ?: "").length > 0) {
                val item = PrintAdditionalItem("Customer Name:" + createOrderResponse?.customerName, "")
                additionalItems.add(item)

                bundle.putString("customer_name", "Customer Name:" + createOrderResponse?.customerName)
            }
            if ((createOrderResponse?.customerContact ?: "").length > 0) {
                val item = PrintAdditionalItem("Contact:" + createOrderResponse?.customerContact, "")
                additionalItems.add(item)
                if (!bundle.containsKey("customer_name"))
                    bundle.putString("customer_name", "Contact:" + createOrderResponse?.customerContact)
            }
            if (isDelivery) {
                if ((createOrderResponse?.deliveryTakenBy ?: "").length > 0) {
                    bundle.putString("delivery_taken_by", "Delivered By:" + createOrderResponse?.deliveryTakenBy)
                    additionalItems.add(PrintAdditionalItem("Delivered By:" + createOrderResponse?.deliveryTakenBy, ""))
                }
            }
            // additional_items is set only for take-away and delivery, and it may be empty.
            bundle.putParcelableArrayList("additional_items", additionalItems)
        }
        return bundle
    }

    /**
     * Prints toPrint[counter], and from its PrintHelper callback calls itself with the next index
     * until counter reaches total, collecting failed jobs in failureItems. For example, with three
     * jobs where the second fails, handlePrintFinish sees one failure, and a reprint then runs
     * only that job as printBatch(0, 1, ...).
     */
    private fun printBatch(counter: Int, total: Int, failureItems: MutableList<PrintJob>,
                           toPrint: MutableList<PrintJob>) {
        if (toPrint.isEmpty()) {
            resetAfterPrint()
            return
        }

        // The progress dialog is created only for the first job of a run, so a reprint starting at
        // 0 gets a fresh one.
        if (counter == 0) {
            printProgressDialog = ProgressDialog(activity)
            printProgressDialog?.setCancelable(false)
            printProgressDialog?.show()
            printProgressDialog?.setContentView(R.layout.view_progressdialog)
            val pbLoader = printProgressDialog?.findViewById<View>(R.id.pbLoader) as ProgressBar
            val pbMessage = printProgressDialog?.findViewById<View>(R.id.tvMessage) as TextView
            pbMessage.text = "Printing..."
            pbLoader.indeterminateDrawable.setColorFilter(
                    activity?.resources?.getColor(R.color.theme_color) ?: Color.parseColor("#273238"),
                    PorterDuff.Mode.MULTIPLY)
        }

        val TAG = "PRINT_TEST"
        // A local copy of the index that the callbacks advance; counter itself stays the index of
        // the job being printed.
        var toportCounter = counter
        val printItem = toPrint[counter]
        Log.e(TAG, "printing " + printItem.items?.size)
        val printer = PrintHelper(context2!!, object : PrintHelper.PrintCallback {
            override fun onPrintDone() {
                toportCounter++
                Log.e(TAG,
                        "Success of " + printItem.items?.size + " counter is " + toportCounter)
                if (toportCounter == total) {
                    handlePrintFinish(failureItems, "")
                } else {
                    printBatch(toportCounter, total, failureItems, toPrint)
                }
            }

            // Stores the reason on the job so that handlePrintError can show the first failure's
            // reason.
            override fun onPrintError(message: String?) {
                toportCounter++
                Log.e(TAG,
                        "Failure of " + printItem.items?.size + " counter is " + toportCounter)
                printItem.failureReason = message ?: ""
                val userName = MCookApp.getInstance().prefs.getString("pref_user_name", "User")
                val message = ("KOT print cancelled for : " + orderManager?.createOrderResponse?.orderId + " by user "
                        + userName)
                failureItems.add(printItem)
                if (toportCounter == total) {
                    handlePrintFinish(failureItems, message)
                } else {
                    printBatch(toportCounter, total, failureItems, toPrint)
                }
            }
        }, true)
        printer.setPrintAll(false)
        val jsonObject = printItem.printerConfig!!
        // The ticket text is built from the job's items, its per-copy ticket JSON and printer
        // config, the parent's item count and the table details; parentFragment must still be an
        // OrderBaseFragment here.
        val extraMessage = KotJsonGenerator().buildKotJson(
                printItem.items!!,
                printItem.kotJson!!,
                printItem.printerConfig!!,
                ((parentFragment as OrderBaseFragment).itemCount),
                orderManager?.table?.floorId ?: "",
                MCookApp.getInstance().restConfig.kot_print_category == 1,
                orderManager?.table?.title ?: "",
                isDelivery, isTakeAway, null, null, printItem.ipKey!!)
        // Sends the job. The result arrives through the callback above, which drives the next
        // step.
        printer.printBill(jsonObject, extraMessage, printItem.bundle!!)
    }

    /**
     * Errors while reporting are swallowed so the dialog still appears. Reprint runs only the
     * failed jobs as a new batch from index 0; cancel logs finalMessage and resets.
     */
    private fun handlePrintError(failureReason: String, failureItems: MutableList<PrintJob>,
                                 finalMessage: String) {
        try {
            val message = ("PRINT ERROR: REST_ID " + MCookApp.getInstance().prefs.getInt("restaurant_id",
                    0) + " WITH ERROR " + failureReason)
            CrashReporter.logException(Throwable(message))
            PrintFailureTask(message, activity!!,
                    if (orderManager?.createOrderResponse?.orderId == null) "0" else orderManager!!.createOrderResponse?.orderId.toString(),
                    6,
                    orderManager?.createOrderResponse,
                    message).execute()
        } catch (ee: java.lang.Exception) {
        }

        if (activity != null) {
            // When the fragment is detached, no dialog is shown and no reset happens.
            val disposable1 = OrderFailureDialog(context2!!, 2, failureReason).showAndObserve().subscribe({ isReprint ->
                if (isReprint) {
                    // print again
                    printBatch(0, failureItems.size, ArrayList(),
                            failureItems)
                } else {
                    CrashReporter.logException(Throwable(finalMessage))
                    PrintFailureTask(finalMessage, activity!!,
                            if (orderManager?.createOrderResponse?.orderId == null) "0" else orderManager!!.createOrderResponse?.orderId.toString(), 13).execute()
                    resetAfterPrint()
                }
            })
            disposables.add(disposable1)
        }
    }

    /**
     * Complementary needs a reason: ticking opens ReasonDialog and marks every item with the
     * chosen reason id, while an error from the dialog unticks the box silently. With an empty
     * bucket nothing is done, and the box keeps its new state. Urgent sets or clears the flag on
     * every item directly.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        if (compoundButton == cbComplementary) {
            if (menuItems.isEmpty()) {
                return
            }
            if (isChecked) {
                // ask for the complimentary reason
                ReasonDialog(context!!, ReasonType.COMPLIMENTARY)
                        .showForResult().subscribe({ reason -> setComplementary(true, reason.id) }
                ) { setCheckedSilently(cbComplementary, false) }
            } else {
                setComplementary(false, null)
            }
        } else if (compoundButton == cbUrgent) {
            for (item in menuItems) {
                item.isUrgent = if (isChecked) 1 else 0
            }
        }
    }

    /**
     * Marks every bucket item; clearing the flag also drops the reason id.
     */
    private fun setComplementary(complementary: Boolean, reasonId: Int?) {
        for (item in menuItems) {
            if (complementary) {
                item.isComplementary = 1
                item.complementaryReasonId = reasonId
            } else {
                item.isComplementary = 0
                item.complementaryReasonId = null
            }
        }
    }

    /**
     * Detaching the listener keeps programmatic changes from reaching onCheckedChanged, which
     * would otherwise open the reason dialog or rewrite item flags.
     */
    private fun setCheckedSilently(compoundButton: CheckBox, isChecked: Boolean) {
        compoundButton.setOnCheckedChangeListener(null)
        compoundButton.isChecked = isChecked
        compoundButton.setOnCheckedChangeListener(this)
    }

    /**
     * Posts a log record to the print failure endpoint off the main thread. The context must be an
     * Activity whose application is MCookApp, or the cast in doInBackground throws.
     */
    @SuppressLint("StaticFieldLeak")
    internal class PrintFailureTask(private val message: String,
                                    private val context: Context,
                                    private val orderId: String,
                                    private val logType: Int? = null,
                                    private val inBody: Any? = null,
                                    private val outBody: Any? = null) : AsyncTask<Void, Void, Array<String>>() {

        /**
         * Reads the app credentials from restConfig and the restaurant and user ids from
         * preferences (defaulting to 0), encodes them with the given fields as a form query, and
         * POSTs it through HttpHelper.
         */
        override fun doInBackground(vararg params: Void): Array<String> {
            val application = (context as Activity).application as MCookApp
            val restConfig = application.restConfig
            val restaurantId = application.prefs.getInt("restaurant_id", 0)
            val userId = application.prefs.getInt("app_user_id", 0)
            val data = Uri.Builder()
                    .appendQueryParameter("app_id", restConfig.app_id)
                    .appendQueryParameter("app_secret", restConfig.app_secret)
                    .appendQueryParameter("restaurant_id", restaurantId.toString())
                    .appendQueryParameter("app_user_id", userId.toString())
                    .appendQueryParameter("order_id", orderId)
                    .appendQueryParameter("message", message)
                    .appendQueryParameter("log_type", logType?.toString())
                    .appendQueryParameter("in_body", inBody?.toString())
                    .appendQueryParameter("out_body", outBody?.toString())
                    .appendQueryParameter("notification_type", "cancel_kot_print")
                    .build()
                    .encodedQuery
            // the query carries the app secret, so only the order id is logged
            Log.e("PrintFailure", "query built for order $orderId")
            return HttpHelper.sendRequest(ApiConfig.SavePrintFailureUrls.url,
                    HttpHelper.HttpMethod.POST, data.toString())
        }

    }

    /**
     * One print unit: the items for a machine, the bundle from buildPrintBundle, the per-copy
     * ticket JSON, the printer's KOT config and, if it failed, the reason.
     */
    class PrintJob {
        var items: List<MenuItem>? = null
        var ipKey: String? = null
        var bundle: Bundle? = null
        var kotJson: JSONObject? = null
        var printerConfig: JSONObject? = null
        var failureReason = ""
    }
}
