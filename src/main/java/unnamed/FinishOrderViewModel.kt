/*
 * Drives the screen that finishes an order: it loads a placed order or the cart, keeps the
 * discount selection in sync with the server, and then prints a bill or submits a POS order.
 * Discount state is held in bindable fields. Changes to `discountValue` or `selectedDiscountType`
 * call `refreshOrderDetails`, which recomputes a local estimate and then asks the server for new
 * totals. `orderId` is shared by most flows. It comes from `fetchPlacedOrder`, the discount
 * recalculation or a POS submission, and both billing and discount calculation depend on it.
 * Results go to the screen as string events through `setChanged`/`notifyObservers`, such as
 * "bill_generated", "pos_print_kot", "pos_place_order" and "invalid_ssid".
 */
package unnamed

import android.databinding.Observable
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.util.Log

import com.bratarel.R
import com.bratarel.models.TaxStructure
import com.bratarel.order.model.BillAdditionalItem
import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.bratarel.order.rest.model.response.PlacedOrders
import com.bratarel.takeaway.rest.model.request.PosOrderRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.text.toDoubleOrNull
import kotlin.text.toIntOrNull

import org.json.JSONArray

class FinishOrderViewModel(
    private val orderDataModel: OrderService, private val resourceProvider: ResourceProvider,
    val taxList: List<TaxStructure>, private val bucketRepository: MenuCart,
    private val dialogPresenter: DialogHelper?, private val utilsProvider: DeviceIdentity,
    private val wifiSsidHelper: WifiNetworkChecker, private val errorPresenter: MessageDialogHelper,
    private val discountRepository: DiscountRepository, private val orderType: OrderType?,
    private val userSessionManager: UserSessionManager
) : BaseViewModel() {

    /**
     * Used only as the log tag in `handleError`; other logs use the literal "TAG".
     */
    private val tag = "FinishOrderViewModel"
    /**
     * Formats with at most two fraction digits and, because of `Locale.US`, always a dot
     * separator, so 3.456 becomes "3.46" and 12.5 stays "12.5".
     */
    private val decimalFormat: DecimalFormat =
        DecimalFormat("##.##", DecimalFormatSymbols(Locale.US))

    /**
     * Mirrors `amount` through `Double.toString`, so an amount of 250.0 shows as "250.0" and is
     * not formatted to two digits.
     */
    val totalText = ObservableField("0.0")
    var amount = ObservableField(0.0)
        private set

    var discountReasonsList: List<PlacedOrders.DiscountReason>? = null

    var discountTypesList: List<PlacedOrders.DiscountType>? = null

    var customerName = ObservableField<String>()
        private set
    var customerPhone = ObservableField<String>()
        private set
    var remarks = ObservableField("")
        private set
    var selectedPos = ObservableField(1)
        private set
    /**
     * Fixed at construction from `orderType`; it does not follow later changes.
     */
    val posEnabled = ObservableBoolean(orderType != null && orderType == OrderType.POS)
    val discountValue = ObservableField<String>()
    val discountAmount = ObservableField<String>()
    val selectedDiscountType = ObservableField<PlacedOrders.DiscountType>()

    val selectedDiscountReason = ObservableField<PlacedOrders.DiscountReason>()
    var billTotal = ObservableField(0.0)
        private set
    val discountEnabled = ObservableBoolean(false)

    val additionalItemsSubject = PublishSubject.create<List<BillAdditionalItem>>()

    /**
     * The label is chosen once: POS orders get the place-order text and every other case,
     * including a null `orderType`, gets the print-bill text.
     */
    var placeOrderLabel =
        ObservableField(
            if (orderType != null && orderType == OrderType.POS) resourceProvider.getString(
                R.string.txt_place_order_camel
            ) else resourceProvider.getString(R.string.print_bill)
        )
        private set

    var orderId: Int = 0
    var bill: JSONArray? = null
    var orderResponse: CreateOrderResponse? = null
    var posOrderRequest: PosOrderRequest? = null
        private set
    /**
     * Kept in a field so `onCleared` can remove the very instance that `init` registered on
     * `discountValue`.
     */
    private var discountChangeListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            refreshOrderDetails()
        }
    }

    var discountLength = ObservableField(0)
        private set
    val addDiscountAllowed = ObservableBoolean(false)
    private val compositeDisposable = CompositeDisposable()

    /**
     * Taken from the latest server order data and sent back unchanged when the bill is generated,
     * so billing uses the consumables that the last discount calculation picked.
     */
    private var discountConsumableIds: List<String>? = null

    /**
     * Discount lists load asynchronously and their results are delivered on the main thread. The
     * listeners registered next are therefore already in place when that load resets the discount
     * fields, and those resets trigger a refresh.
     */
    init {
        loadDiscountsOnStart()
        discountValue.addOnPropertyChangedCallback(discountChangeListener)

        // A type id of "0" means no discount: the input is disabled and the value cleared.
        // Clearing the value also fires `discountChangeListener`, so one type change can trigger
        // two refreshes.
        selectedDiscountType.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                discountEnabled.set(selectedDiscountType.get()?.id != "0")
                if (selectedDiscountType.get()?.id == "0") {
                    discountValue.set("")
                }
                refreshOrderDetails()
            }
        })
    }

    /**
     * Load a placed order and apply its amount, discount and rights
     */
    fun fetchPlacedOrder(first: String?, second: String?): io.reactivex.Observable<PlacedOrders>? {
        // Returns null when offline after showing the network error, so callers must handle a null
        // stream.
        if (!utilsProvider.isNetworkAvailable()) {
            errorPresenter.showNetworkError(false)
            return null
        }
        // Only builds the chain; nothing runs until the caller subscribes. An error shows a
        // message only when it is a `ServerErrorException`; other errors just stop the spinner.
        return orderDataModel.fetchPlacedOrders(first, second)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe {
                loadingState.set(true)
            }
            ?.doOnError {
                loadingState.set(false)
                if (it is ServerErrorException) {
                    errorPresenter.showMessage(false, it.message ?: "Something went wrong, please try again")
                }
            }
            ?.flatMap { response ->
                try {
                    // A missing or non-numeric id becomes 0, which later makes
                    // `checkBucketAndBill` do nothing.
                    orderId = response.finalOrder?.id?.toIntOrNull() ?: 0
                    amount.set(response.finalOrder?.orderData?.finalAmount?.toDoubleOrNull() ?: 0.0)
                    totalText.set(amount.get().toString())
                    response.finalOrder?.orderData?.additionalItems?.let {
                        additionalItemsSubject.onNext(it)
                    }
                    // Each of these three sets fires a property callback when the value changes,
                    // so loading an order sends discount recalculations to the server.
                    discountValue.set(response.finalOrder?.orderData?.discountPrice ?: "")
                    // If the discount lists have not loaded yet, `findDiscountType` returns null
                    // here.
                    selectedDiscountType.set(findDiscountType(response.finalOrder?.orderData?.discountType ?: ""))
                    selectedDiscountReason.set(toDiscountReason(response.finalOrder?.orderData?.discountReason ?: ""))
                    loadingState.set(false)
                    discountConsumableIds = response.finalOrder?.orderData?.discountConsumableId
                    // Adding a discount is allowed only when the order's rights map has
                    // "action_add_discount" with a value of exactly "1".
                    addDiscountAllowed.set(response.finalOrder?.rights?.get("action_add_discount")?.value == "1")
                    Log.e("TAG", "Rights are " + response.finalOrder?.rights)
                    io.reactivex.Observable.just(response)
                } catch (e: Exception) {
                    loadingState.set(false)
                    e.printStackTrace()
                    io.reactivex.Observable.error<PlacedOrders>(e)
                }
            }
    }

    /**
     * Load discount reasons and types and recalculate the bucket amount
     */
    fun loadDiscountOptions() {
        // Both requests run in parallel, and the combiner runs only after both lists arrive. It
        // reads a cart snapshot, totals it, stores the lists and resets the discount to type "0".
        addDisposable(Single.zip(
            discountRepository.getDiscountReasons().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            discountRepository.getDiscountTypes().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            BiFunction<List<PlacedOrders.DiscountReason>, List<PlacedOrders.DiscountType>, List<PlacedOrders.DiscountReason>> { reasons, types ->
                Log.e("TAG", "reasons ${reasons.firstOrNull()?.name} and type ${types.firstOrNull()?.name}")
                // A local total that shadows the `amount` property; it is copied into the property
                // further down.
                var amount = 0.0
                bucketRepository.observeItems().blockingFirst()?.forEach {
                    // Unit price is chosen in order: a positive `itemUnitPrice`, else `price` for
                    // category "0", else a size price where sizes 0 and 1 use small, 2 uses
                    // medium, 3 uses large and any other size gives 0.
                    val price: Double = if (it.itemUnitPrice > 0.0) {
                        it.itemUnitPrice
                    } else if (it.category.toString().trim() == "0"){
                        it.price ?: 0.0
                    } else {
                        when (it.item_size) {
                            0 -> it.small_price ?: 0.0
                            1 -> it.small_price ?: 0.0
                            2 -> it.medium_price ?: 0.0
                            3 -> it.large_price ?: 0.0
                            else -> 0.0
                        }
                    }
                    // A positive `final_price` replaces the unit price. Example: quantity 2, no
                    // `final_price`, `itemUnitPrice` 0, category "5", size 2 and medium 120 give 2
                    // × 120 = 240.
                    val final_price = if ((it.final_price ?: 0.0) > 0.0) {
                        (it.item_quantity ?: 0).times((it.final_price ?: 1.0))
                    } else {
                        (it.item_quantity ?: 0).times(price)
                    }
                    amount += final_price
                }

                discountReasonsList = reasons
                discountTypesList = types
                this.amount.set(amount)
                this.totalText.set(amount.toString())
                this.discountValue.set("")
                this.selectedDiscountType.set(findDiscountType("0"))
                this.selectedDiscountReason.set(toDiscountReason(""))
                return@BiFunction reasons
            }).subscribe({
            Log.e("TAG", "SUBSCRIBE reasons ${it.firstOrNull()?.name}")
        }, {
            it.printStackTrace()
        }))
    }

    /**
     * Same as `loadDiscountOptions`, except that it leaves `amount` and `totalText` untouched; it
     * only stores the lists and resets the discount selection.
     */
    private fun loadDiscountsOnStart() {
        addDisposable(Single.zip(
            discountRepository.getDiscountReasons().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            discountRepository.getDiscountTypes().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            BiFunction<List<PlacedOrders.DiscountReason>, List<PlacedOrders.DiscountType>, List<PlacedOrders.DiscountReason>> { reasons, types ->
                Log.e("TAG", "reasons ${reasons.firstOrNull()?.name} and type ${types.firstOrNull()?.name}")
                discountReasonsList = reasons
                discountTypesList = types
                this.discountValue.set("")
                this.selectedDiscountType.set(findDiscountType("0"))
                this.selectedDiscountReason.set(toDiscountReason(""))
                return@BiFunction reasons
            }).subscribe({
            Log.e("TAG", "SUBSCRIBE reasons ${it.firstOrNull()?.name}")
        }, {
            it.printStackTrace()
        }))
    }

    /**
     * When several types share the id, the last match wins. An unknown id falls back to the first
     * type, so "0" selects the first type if no "0" exists. The result is null only when the list
     * is null or empty.
     */
    private fun findDiscountType(id: String): PlacedOrders.DiscountType? {
        var discountType: PlacedOrders.DiscountType? = null
        discountTypesList?.let { types ->
            for (type in types) {
                if (type.id == id) discountType = type
            }
        }
        // Fall back to the first known type
        if (discountType == null && !discountTypesList.isNullOrEmpty()) {
            discountType = discountTypesList?.get(0)
        }
        return discountType
    }


    /**
     * Builds a reason that carries only an id; empty or non-numeric input gives id 0.
     */
    private fun toDiscountReason(id: String): PlacedOrders.DiscountReason {
        val reason = PlacedOrders.DiscountReason()
        reason.id = id.toIntOrNull() ?: 0
        return reason
    }

    /**
     * Override onCLeared
     */
    override fun onCleared() {
        // Clears only the local composite that holds the pending discount calculation.
        super.onCleared()
        //Remove discount value changed listener
        discountValue.removeOnPropertyChangedCallback(discountChangeListener)
        compositeDisposable.clear()
    }

    /**
     * Function to update discount amount based on selected type and added value
     */
    private fun updateDiscountAmount() {
        // An empty value or an empty type id shows "0.00". A null value is not "" and so falls
        // through to the type switch.
        if (discountValue.get() == "" || (selectedDiscountType.get()?.id ?: "") == "") {
            discountAmount.set("0.00")
            return
        }

        // For "percentage", a value in (0, 100] gives amount × value / 100; for example, 450 at 10
        // becomes "45". Any other value, including "0" or text, is replaced by "100", and that
        // change fires the listener again, which then computes the full amount.
        when (selectedDiscountType.get()?.id ?: "") {
            "percentage" -> {
                val discount = discountValue.get()
                var mDiscount = discount?.toDoubleOrNull() ?: 0.0

                if (mDiscount > 0 && mDiscount <= 100) {
                    this.discountAmount.set(decimalFormat.format((amount.get() ?: 1.0) * mDiscount / 100))
                    this.discountLength.set(discount?.length ?: 0)
                } else {
                    discountValue.set("100")
                }
            }
            "flat" -> {

            }
            else -> {
                // Unknown types, including "0", show no discount; "flat" above leaves the previous
                // amount as it is.
                discountAmount.set("0.00")
            }
        }
        Log.e("TAG", "discount amount is -> ${discountAmount.get()}")
    }

    /**
     * Observe user session
     */
    fun onSessionChanged() {
        // On every session emission, a POS order with items in the cart sends "pos_place_order" so
        // the screen can place it. All other order types try to generate the bill.
        addDisposable(userSessionManager.observeSession().subscribe({ _ ->
            if (orderType != null && orderType == OrderType.POS) {
                if (bucketRepository.observeAllItems().blockingFirst()?.isNotEmpty() == true) {
                    setChanged()
                    notifyObservers("pos_place_order")
                }
            } else {
                checkBucketAndBill()
            }
        }, {
            it.printStackTrace()
        }))
    }

    /**
     * Function to generate bill
     */
    fun checkBucketAndBill() {
        // Without a loaded order there is nothing to bill. An empty cart bills at once; otherwise
        // the user must confirm discarding the unplaced items.
        if (orderId <= 0) return
        if (bucketRepository.observeAllItems().blockingFirst()?.isEmpty() == true) {
            generateBill()
        } else {
            Log.e("TAG", "item exists in bucket")
            dialogPresenter?.showDialog(null,
                resourceProvider.getString(R.string.msg_unplaced_items_in_bucket)!!, resourceProvider.getString(
                    R.string.lbl_yes
                ), resourceProvider.getString(R.string.lbl_no), object : DialogHelper.DialogCallback {
                    // Clears the tables and the cart, then runs the check again, which bills once
                    // the cart reads as empty.
                    override fun onPositive() {
                        bucketRepository.clearTables()
                        bucketRepository.clear()
                        checkBucketAndBill()
                    }

                    // Declining keeps the items and generates no bill.
                    override fun onNegative() {

                    }
                })
        }
    }

    /**
     * Generate bill
     */
    private fun generateBill() {
        // Sends the current discount type, value, reason id and consumable ids, so the bill
        // reflects the selection on screen.
        if (!utilsProvider.isNetworkAvailable()) {
            errorPresenter.showNetworkError(false)
            return
        }
        orderDataModel.getOrderItemsJson(
            orderId.toString(),
            selectedDiscountType.get()?.id,
            discountValue.get(),
            selectedDiscountReason.get()?.id,
            discountConsumableIds
        )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe {
                loadingState.set(true)
            }
            ?.doOnError {
                loadingState.set(false)
            }
            ?.subscribe({
                loadingState.set(false)
                // A null result is ignored; only a non-null bill is stored and announced with
                // "bill_generated".
                if (it != null) {
                    bill = it
                    setChanged()
                    notifyObservers("bill_generated")
                }
            }, {
                Log.e("TAG", "error occurred while generating bill -> ${it.message}")
                loadingState.set(false)
                // Failures go through `handleError`, which picks between "invalid_ssid" and
                // "generate_bill_error".
                handleError(it, "generate_bill_error")
            })?.let {
                addDisposable(it)
            }
    }

    /**
     * create POS Order request
     */
    fun createPosOrderRequest(orderUnit: Int) {
        // Builds the request from a cart snapshot with fresh order and device ids, with POS index
        // 1 when none is selected. It stores the request in `posOrderRequest` before submitting
        // it.
        bucketRepository.observeItems().blockingFirst()?.let {
            posOrderRequest = orderDataModel.buildPosOrderRequest(
                it,
                utilsProvider.getUniqueOrderId(),
                utilsProvider.getUniqueDeviceId(),
                customerName.get(),
                customerPhone.get(),
                selectedPos.get() ?: 1,
                orderUnit
            )
            posOrderRequest?.let {
                submitPosOrder(it)
            }
        }
    }

    fun setSelectedPos(index: Int) {
        selectedPos.set(index)
        Log.e("TAG", "Selected pos is $index")
    }

    /**
     * On success, the customer name and phone are copied from the request into the response, with
     * empty strings for null. `orderId` becomes the new order's id, and "pos_print_kot" tells the
     * screen to print.
     */
    fun submitPosOrder(posOrderRequest: PosOrderRequest) {
        orderDataModel
            .createPosOrder(posOrderRequest)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe {
                loadingState.set(true)
            }
            ?.doOnError {
                loadingState.set(false)
            }
            ?.subscribe({
                loadingState.set(false)
                orderResponse = it
                orderResponse?.customerName = posOrderRequest.customerName ?: ""
                orderResponse?.customerContact = posOrderRequest.phoneNo ?: ""
                orderId = it.orderId ?: 0
                setChanged()
                notifyObservers("pos_print_kot")
            }, {
                Log.e("TAG", "error occurred while generating bill -> ${it.message}")
                loadingState.set(false)
                // Submission failures go through `handleError` with "order_error".
                handleError(it, "order_error")
            })?.let {
                addDisposable(it)
            }
    }

    /**
     * Runs the local estimate first, then asks the server for the real totals. Without a type id,
     * it only shows "0.00".
     */
    fun refreshOrderDetails() {
        updateDiscountAmount()
        if ((this.selectedDiscountType.get()?.id ?: "") == "") {
            this.discountAmount.set("0.00")
            return
        }
        // An empty value is sent as "0.0" so the server still recalculates after the discount is
        // cleared.
        val discountValue =
            if (this.discountValue.get() == "") "0.0" else this.discountValue.get()
        // Clearing first cancels any calculation still in flight, so only the latest selection's
        // response updates the fields.
        this.compositeDisposable.clear()
        this.compositeDisposable.add(discountRepository.calculateDiscount(
            CalculateDiscountRequest(
                this.selectedDiscountType.get()?.id!!,
                discountValue,
                orderId.toString()
            )
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ placedOrders ->
            this.orderId = placedOrders.finalOrder?.id?.toIntOrNull() ?: 0
            this.amount.set(placedOrders.finalOrder?.orderData?.finalAmount?.toDoubleOrNull() ?: 0.0)
            this.totalText.set(this.amount.get().toString())
            // Drop a zero discount line from the additional items
            placedOrders.finalOrder?.orderData?.additionalItems?.toMutableList()?.let { items ->
                val index = items.indexOfFirst { item -> item.text?.startsWith("Discount") == true }
                if (index >= 0) {
                    if ((items[index].amount?.toDoubleOrNull() ?: 0.0) == 0.0) {
                        items.removeAt(index)
                    }
                }
                additionalItemsSubject.onNext(items)
            }
            this.loadingState.set(false)
            discountConsumableIds = placedOrders.finalOrder?.orderData?.discountConsumableId
        }, {
            it.printStackTrace()
        }))
    }

    private fun handleError(e: Throwable, event: String) {
        Log.e(tag, "error : ${e.message}")
        // A `WifiSsidException` while on Wi-Fi but not on the configured network sends only
        // "invalid_ssid", with no message dialog. Every other error sends the caller's event and
        // shows the error message.
        if (utilsProvider.isWifiConnected() && e is WifiSsidException) {
            if (!wifiSsidHelper.isConnectedToConfiguredSsid()) {
                setChanged()
                notifyObservers("invalid_ssid")
            } else {
                setChanged()
                notifyObservers(event)
                errorPresenter.showMessage(false, e.message ?: "Something went wrong")
            }
        } else {
            setChanged()
            notifyObservers(event)
            errorPresenter.showMessage(false, e.message ?: "Something went wrong")
        }
    }
}
