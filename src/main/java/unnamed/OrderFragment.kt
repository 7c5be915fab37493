/*
 * Wires a FinishOrderViewModel to a ListView of text lines and reacts to the string signals the
 * view model sends through java.util.Observer. onCreateView builds the model and an adapter over
 * the lines list; onViewCreated subscribes to the bill-line subject and, for a non-POS order,
 * fetches the placed order, each result going through showLines, which refills that list in place.
 * update moves each signal onto the UI thread and starts the matching step: placing a POS order,
 * printing its KOTs one printer at a time, or printing the bill. Subscriptions go into
 * lifecycleHelper.
 */
package unnamed

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.bratarel.MCookApp
import com.bratarel.R
import com.bratarel.commons.model.PrintAdditionalItem
import com.bratarel.customviews.WrongConnectionDialog
import com.bratarel.menu.model.MenuItem
import com.bratarel.models.Machine
import com.bratarel.models.TaxStructure
import com.bratarel.order.model.BillAdditionalItem
import com.bratarel.order.rest.model.response.PlacedOrders
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.util.Observable
import java.util.Observer
import javax.inject.Inject

/**
 * Final-order tab of the order screen (fragment_finish, driven by FinishOrderViewModel). It shows
 * the placed order with its bill lines and total, takes a discount, and prints the bill. For a POS
 * order it shows the bucket instead: the action places the order, prints its KOT and then its
 * bill. After the bill the order screen is left.
 */
class OrderFragment : BaseFragment(), Observer {

    /**
     * Both injected fields must be set before onCreateView, which passes them to the view model;
     * reading an unset lateinit throws.
     */
    @Inject
    lateinit var discountRepository: DiscountRepository

    @Inject
    lateinit var userSessionManager: UserSessionManager

    private var viewModel: FinishOrderViewModel? = null
    private var binding: FinishFragmentBinding? = null
    private var orderId: Int? = null
    private var orderType: OrderType? = null
    private var additionalItems: List<BillAdditionalItem> = emptyList()
    /**
     * The adapter's backing list; showLines clears and refills this same instance so the adapter
     * sees the change.
     */
    private val lines = ArrayList<String>()
    private var linesAdapter: ArrayAdapter<String>? = null

    companion object {
        @JvmStatic
        fun newInstance(orderId: Int?): OrderFragment {
            val fragment = OrderFragment()
            val args = Bundle()
            args.putSerializable("order_id", orderId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = arguments?.getSerializable("order_id") as Int?
        orderType = (parentFragment as? OrderBaseFragment)?.getOrderType()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val app = MCookApp.getInstance()
        val binding = DataBindingUtil.inflate<FinishFragmentBinding>(inflater, R.layout.fragment_finish, container, false)
        // context!! throws if the fragment is not attached; orderType is the value read in
        // onCreate, null without an OrderBaseFragment parent.
        val viewModel = FinishOrderViewModel(
            OrderService(app.sessionManager),
            ResourceProvider(context!!),
            taxList(),
            app.navigator,
            DialogHelper(context),
            app.networkHelper,
            WifiNetworkChecker(context!!),
            MessageDialogHelper(activity),
            discountRepository,
            orderType,
            userSessionManager
        )
        binding.setViewModel(viewModel)
        viewModel.addObserver(this)
        linesAdapter = ArrayAdapter(context!!, android.R.layout.simple_list_item_1, lines)
        binding.itemList.adapter = linesAdapter
        this.binding = binding
        this.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = viewModel ?: return
        // Each emission replaces the bill lines and redraws with the item rows already held in
        // placedItems.
        lifecycleHelper.add(viewModel.additionalItemsSubject.subscribe {
            additionalItems = it
            showLines(null)
        })
        if (orderType == OrderType.POS) {
            // A POS order is not placed yet: the bucket is the order.
            viewModel.loadDiscountOptions()
            showLines(null)
        } else {
            // Table and order ids go as strings, null when unknown; if fetchPlacedOrder returns
            // null, no fetch is subscribed. An error redraws with the rows held before.
            viewModel.fetchPlacedOrder((parentFragment as? OrderBaseFragment)?.getTable()?.id?.toString(), orderId?.toString())
                ?.subscribe(Consumer<PlacedOrders> { showLines(it) }, Consumer<Throwable> { showLines(null) })
                ?.let { lifecycleHelper.add(it) }
        }
    }

    override fun onDestroyView() {
        // Stops update calls before the view model is cleared.
        viewModel?.deleteObserver(this)
        viewModel?.onCleared()
        super.onDestroyView()
    }

    override fun update(observable: Observable?, arg: Any?) {
        // update can arrive on any thread, so view work is posted to the UI thread; with no
        // activity the signal is dropped, and unknown strings are ignored.
        activity?.runOnUiThread {
            when (arg) {
                "pos_place_order" -> viewModel?.createPosOrderRequest(PaymentMode.CASH.value)
                "pos_print_kot" -> printPosKot()
                "bill_generated" -> printBill()
                "invalid_ssid" -> WrongConnectionDialog.getInstance(activity).setOnRetryClickListener(null).show()
            }
        }
    }

    /**
     * Kept across calls: a redraw with null for a non-POS order reuses the last fetched rows.
     */
    private var placedItems: List<String> = emptyList()

    /**
     * Item rows (placed order, or the bucket for POS) followed by the bill lines.
     */
    private fun showLines(placedOrders: PlacedOrders?) {
        if (placedOrders != null) {
            // E.g. itemName "Tea", qty 2, finalPrice 40.0 gives "Tea (2)  40.0"; missing values
            // print as "", 0 and 0.0.
            placedItems = placedOrders.finalOrder?.items.orEmpty().map {
                "${it.itemName ?: ""} (${it.qty ?: 0})  ${it.finalPrice ?: 0.0}"
            }
        } else if (orderType == OrderType.POS) {
            // blockingFirst holds the calling thread until the bucket observable emits its first
            // list.
            placedItems = MCookApp.getInstance().navigator.observeItems().blockingFirst().map {
                "${it.title ?: ""} (${it.item_quantity ?: 0})"
            }
        }
        lines.clear()
        lines.addAll(placedItems)
        additionalItems.forEach { lines.add("${it.text ?: ""}: ${it.amount ?: ""}") }
        linesAdapter?.notifyDataSetChanged()
        // The message shows only when there are neither item rows nor bill lines.
        binding?.messageText?.visibility = if (lines.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Parses restConfig.tax_structure as a JSON array; a null result gives an empty list.
     */
    private fun taxList(): List<TaxStructure> =
        JsonConverter().fromJson(MCookApp.getInstance().restConfig.tax_structure, Array<TaxStructure>::class.java)
            ?.toList() ?: emptyList()

    /**
     * One KOT per kitchen printer for the POS order just placed: the bucket items are grouped by
     * the machine each names for the POS order type. Afterwards the bucket is emptied and the bill
     * of the new order is made.
     */
    private fun printPosKot() {
        val viewModel = viewModel ?: return
        val response = viewModel.orderResponse ?: return
        val app = MCookApp.getInstance()
        val jobs = ArrayList<Triple<JSONObject, JSONObject, Bundle>>()
        try {
            // Insertion order is kept, so KOTs print in the order their machines first appear in
            // the bucket.
            val itemsByMachine = LinkedHashMap<Int, MutableList<MenuItem>>()
            for (item in app.navigator.observeItems().blockingFirst()) {
                // machineId is JSON keyed by order-type code and the POS entry picks the printer;
                // a missing key or a null machineId gives 0, which leaves the item off every KOT.
                // Malformed JSON throws and lands in the catch below.
                val machineId = item.machineId?.let { JSONObject(it).optInt(OrderType.POS.code.toString()) } ?: 0
                if (machineId > 0) {
                    itemsByMachine.getOrPut(machineId) { ArrayList() }.add(item)
                }
            }
            val floorCount = (parentFragment as? OrderBaseFragment)?.itemCount ?: 1
            for ((machineId, items) in itemsByMachine) {
                // Blocks on the database; a failed cast or a bad kotJson also lands in the catch.
                val machine = app.db.getMachine(machineId.toString()).blockingFirst() as Machine
                val structure = JSONObject(machine.kotJson)
                val kotJson = KotJsonGenerator().buildKotJson(items, JSONObject(JsonConverter().toJson(response)),
                    structure, floorCount, "", app.restConfig.kot_print_category == 1, "",
                    false, false, OrderType.POS, viewModel.selectedPos.get())
                val bundle = KotJsonGenerator().buildPrintBundle(OrderType.POS, response, null)
                // E.g. printerType "usb" gives "USB:" plus the address, any other type "TCP:"; a
                // null address leaves just the prefix.
                bundle.putString("ip", (if (machine.printerType == "usb") "USB:" else "TCP:") + (machine.ipAddress ?: ""))
                machine.printerConstant?.let { bundle.putInt("printer_constant", it) }
                jobs.add(Triple(structure, kotJson, bundle))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Retry rebuilds every job from the bucket; declining skips printing and goes on as if
            // the KOTs were done.
            lifecycleHelper.add(OrderFailureDialog(context!!, 2, "Print Process Error ${e.message}")
                .showAndObserve().subscribe { retry -> if (retry) printPosKot() else afterPosKot() })
            return
        }
        printKotJob(jobs, 0)
    }

    private fun printKotJob(jobs: List<Triple<JSONObject, JSONObject, Bundle>>, index: Int) {
        // Past the last job, or with no jobs at all, the bucket is cleared and billing starts.
        if (index >= jobs.size) {
            afterPosKot()
            return
        }
        val job = jobs[index]
        // The next job starts only from a print callback, so printers are driven one after
        // another, never in parallel.
        PrintHelper(activity!!, object : PrintHelper.PrintCallback {
            override fun onPrintDone() {
                printKotJob(jobs, index + 1)
            }

            override fun onPrintError(message: String?) {
                lifecycleHelper.add(OrderFailureDialog(context!!, 2, message).showAndObserve()
                    .subscribe { retry -> printKotJob(jobs, if (retry) index else index + 1) })
            }
        }, true).printBill(job.first, job.second, job.third)
    }

    private fun afterPosKot() {
        val cart = MCookApp.getInstance().navigator
        // Empties the bucket first, so the following showLines(null) for a POS order reads an
        // empty list.
        cart.clearTables()
        cart.clear()
        showLines(null)
        // Billing is left to the view model; printBill runs only when update receives
        // "bill_generated".
        viewModel?.checkBucketAndBill()
    }

    /**
     * Prints the generated bill on the bill printer with the restaurant's bill layout. Each bill
     * in the reply gets the order's bill lines under its series number.
     */
    private fun printBill() {
        val viewModel = viewModel ?: return
        val bill = viewModel.bill ?: return
        val restConfig = MCookApp.getInstance().restConfig
        try {
            val structure = JSONObject(restConfig.billPattern)
            val bundle = Bundle()
            bundle.putString("print_type", "bill_print")
            bundle.putString("ip", "TCP:" + restConfig.bill_printer_ip)
            bundle.putString("order_id", viewModel.orderId.toString())
            bundle.putString("unique_order_id", "")
            // The bill's own total and lines (a POS order has no placed-order lines on screen).
            bundle.putString("grand_total", bill.optJSONObject(bill.length() - 1)?.optString("final_total", null)
                ?: viewModel.totalText.get())
            val series = HashMap<String, ArrayList<PrintAdditionalItem>>()
            for (i in 0 until bill.length()) {
                val taxLines = bill.optJSONObject(i)?.optJSONArray("tax")
                // Keyed by seriesNo, "" when missing; when two entries share a series, only the
                // later one's lines are kept.
                series[bill.optJSONObject(i)?.optString("seriesNo", "") ?: ""] = if (taxLines == null)
                    // An entry without a tax array gets the lines shown on screen.
                    ArrayList(additionalItems.map { PrintAdditionalItem(it.text, it.amount) })
                else ArrayList((0 until taxLines.length()).mapNotNull { taxLines.optJSONObject(it) }
                    .filter { !it.optString("text").startsWith("Discount") || (it.optString("amount").toDoubleOrNull() ?: 0.0) != 0.0 }
                    .map { PrintAdditionalItem(it.optString("text"), it.optString("amount")) })
            }
            bundle.putSerializable("additional_items", series)
            PrintHelper(activity!!, object : PrintHelper.PrintCallback {
                override fun onPrintDone() {
                    finishOrder()
                }

                override fun onPrintError(message: String?) {
                    onBillPrintError(message)
                }
            }, false).printBill(structure, bill, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
            // A bad billPattern or bill value is handled like a printer error.
            onBillPrintError("Print Process Error ${e.message}")
        }
    }

    private fun onBillPrintError(message: String?) {
        lifecycleHelper.add(OrderFailureDialog(context!!, 2, message).showAndObserve()
            .subscribe { retry -> if (retry) printBill() else finishOrder() })
    }

    /**
     * After a table's bill the customer's details are asked (FeedbackDialog: add_customer on the
     * table's order, or skip); then the order screen is left.
     */
    private fun finishOrder() {
        val table = (parentFragment as? OrderBaseFragment)?.getTable()
        // Only a dine-in order with a known table waits for the dialog; setSelfOrder(true) runs on
        // each result it emits. Every other case goes straight on.
        if (orderType == OrderType.DINE_IN && table != null) {
            lifecycleHelper.add(FeedbackDialog(context!!, table.id, viewModel?.orderId).showForResult()
                .subscribe { (parentFragment as? OrderBaseFragment)?.setSelfOrder(true) })
            return
        }
        (parentFragment as? OrderBaseFragment)?.setSelfOrder(true)
    }
}
