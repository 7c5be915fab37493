/*
 * Runs the order screen's state: it reads the cart from MenuCart, builds either a dine-in
 * CreateOrder or a takeaway/delivery request from it, sends that through OrderService and reports
 * each outcome to observers as event strings via setChanged/notifyObservers. Turning draft mode on
 * loads the orders already placed for the table. Those orders pass through setPlaceOrderList into
 * orderSubject, whose subscriber derives statusMessage and canPlaceOrder. A Wi-Fi strength stream
 * keeps summary, colorRes and wifiDescription current, and wifiDescription is sent with each built
 * request. The last request built is kept so that retryOrder can send it again.
 */
package unnamed

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.os.Build
import android.util.Log
import com.github.pwittchen.reactivewifi.WifiSignalLevel
import com.bratarel.R
import com.bratarel.menu.model.MenuItem
import com.bratarel.models.Table
import com.bratarel.order.rest.model.request.CreateOrder
import com.bratarel.order.rest.model.request.OrderItem
import com.bratarel.order.rest.model.response.CreateOrderResponse
import com.bratarel.order.rest.model.response.Order
import com.bratarel.takeaway.model.CustomerModel
import com.bratarel.takeaway.rest.model.request.TakeawayOrderRequest
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class OrderViewModel(iBucketRepository: MenuCart,
                     orderDataModel : OrderService,
                     utilsProvider : DeviceIdentity,
                     table: Table?,
                     private val wifiSsidHelper: WifiNetworkChecker,
                     val isTakeaway: Boolean,
                     val isDelivery: Boolean,
                     private val errorPresenter: MessageDialogHelper,
                     private val dialogManager: DialogHelper,
                     private val resourceProvider: ResourceProvider,
                     private val orderType: OrderType?,
                     private val draftsRepository: TableDraftsDataSource,
                     private val tableKey: String?,
                     private val wifiStrengthObservable: Observable<WifiSignalLevel>,
                     private val counterState: CounterState?,
                     private val userSessionManager: UserSessionManager): BaseViewModel() {




    /**
     * Set only when the server answers with result "success". For takeaway or delivery it is then
     * filled with customer fields copied from takeawayOrder.
     */
    var createOrderResponse: CreateOrderResponse? = null
    /**
     * The last dine-in request built by placeOrder. retryOrder resends this same object, so a
     * retry keeps the same order id.
     */
    private var createOrder : CreateOrder? = null
    /**
     * The last takeaway or delivery request. handleOrderResponse reads it back to copy the
     * customer name, contact and delivery taker into the response.
     */
    var takeawayOrder: TakeawayOrderRequest? = null
        private set
    /**
     * Holds the message of the last failed order request.
     */
    var notes: String? = null
    private val TAG = "OrderViewModel"
    /**
     * Every setPlaceOrderList call emits here. The init block derives status text from it, and
     * getOrderSubject exposes it to the view.
     */
    private val orderSubject : PublishSubject<List<Order>> = PublishSubject.create<List<Order>>()

    val statusMessage = ObservableField("")
    val isDraftMode = ObservableBoolean(false)
    var canPlaceOrder = ObservableBoolean(false) // item count > 0 && draftMode
        private set
    val isListVisible = ObservableBoolean(true)
    /**
     * Replaced with a fresh copy on each setPlaceOrderList call. removeOrder deletes from it by
     * position, so indexes refer to the last emitted list.
     */
    private var orderItems: MutableList<Order> = mutableListOf()
    val isSaving = ObservableField<Boolean>(false)

    /**
     * Chosen once at construction; later changes to orderType cannot alter it.
     */
    val placeOrderLabel = ObservableField(if (orderType == OrderType.POS) resourceProvider.getString(R.string.confirm) else resourceProvider.getString(R.string.txt_place_order_camel))
    val summary = ObservableField("")
    val colorRes = ObservableField(R.color.green)
    /**
     * Empty until the Wi-Fi stream first emits. It is sent with both kinds of order request.
     */
    private var wifiDescription  = ""
    val isTableOccupied = ObservableBoolean(false)

    private var bucketRepository: MenuCart? = iBucketRepository
    private var orderDataModel: OrderService? = orderDataModel
    private var utilsProvider: DeviceIdentity? = utilsProvider
    var table: Table? = table
        private set


    init {
        isDraftMode.addOnPropertyChangedCallback(object: android.databinding.Observable.OnPropertyChangedCallback(){
            override fun onPropertyChanged(sender: android.databinding.Observable?, propertyId: Int) {
                if(isDraftMode.get()) {
                    fetchOrders()
                }else{
                    // Switching draft mode off re-emits an empty list. That clears statusMessage
                    // and forces canPlaceOrder to false.
                    orderItems.clear()
                    setPlaceOrderList(orderItems)
                }
            }
        })

        // Example: three orders while in draft mode give "3 items found" and canPlaceOrder true.
        // The same three orders outside draft mode leave canPlaceOrder false.
        addDisposable(orderSubject.subscribe{ data ->
            if(data.isNotEmpty()){
                statusMessage.set(data.size.toString() + " items found")
            }else{
                statusMessage.set("")
            }
            val statusMessageVal = statusMessage.get()
            val isDraftModeVal = isDraftMode.get()

            // statusMessage is non-empty exactly when the emitted list is non-empty, so this is
            // draft mode AND at least one order.
            canPlaceOrder.set(isDraftModeVal && (statusMessageVal != null && statusMessageVal.isNotEmpty()))
        })

        // The table counts as occupied only when the count is exactly 1; a count of 0 or 2 gives
        // false.
        addDisposable(counterState?.countSubject?.subscribe{
                count->
                isTableOccupied.set(count==1)
            })

        observeWifiStrength()
    }

    /**
     * Each cart emission sets isListVisible to whether the cart is empty, then passes the items
     * through unchanged. Returns null when there is no bucketRepository.
     */
    fun getMenuItems() = bucketRepository?.observeItems()?.map{ menuItems ->
        isListVisible.set(menuItems.isEmpty())
        return@map menuItems
    }

    /**
     * Clears a non-empty cart. With confirm set, the cart is cleared only if the user picks the
     * positive dialog button; the negative button leaves it as is.
     */
    fun confirmOrder(confirm: Boolean) {
        // blockingFirst blocks the calling thread until the cart stream emits. A missing
        // repository counts as zero items, which makes the call do nothing.
        val count = bucketRepository?.observeItems()?.blockingFirst()?.size ?: 0
        if (count > 0) {
            if (confirm) {
                dialogManager.showDialog(null,
                        resourceProvider.getString(R.string.msg_confirm_empty_order) ?: "",
                        resourceProvider.getString(R.string.lbl_yes),
                        resourceProvider.getString(R.string.txt_cancel_camel),
                        object: DialogHelper.DialogCallback {
                            override fun onPositive() {
                                bucketRepository?.clear()
                            }

                            override fun onNegative() {

                            }
                        })
            } else {
                bucketRepository?.clear()
            }
        }
    }

    /**
     * Does nothing for an empty cart. Otherwise it waits for the active session and then routes by
     * type: POS sends "order_pos", dine-in places the order directly with no customer, and
     * takeaway or delivery sends "takeaway_dialog".
     */
    fun submitOrder(){
        val count = bucketRepository?.observeItems()?.blockingFirst()?.size ?: 0
        if (count > 0) {
            addDisposable(userSessionManager.getActiveSession()
                    .subscribe({ _ ->
                        if (orderType == OrderType.POS) {
                            setChanged()
                            notifyObservers("order_pos")
                        } else if (!isTakeaway && !isDelivery) {
                            placeOrder(null, null)
                        } else {
                            setChanged()
                            notifyObservers("takeaway_dialog")
                        }
                    }, {
                        // A session error is only printed; no event reaches observers.
                        it.printStackTrace()
                    }))
        }
    }

    fun placeOrder(model: CustomerModel?, extraInfo: String?) {
        val count = bucketRepository?.observeItems()?.blockingFirst()?.size?:0
        if(count>0) {
            val singleObservable: Single<CreateOrderResponse>?
            if (!isTakeaway && !isDelivery) {
                // Returns without sending anything when the cart stream is unavailable.
                val orderRequest = buildCreateOrder() ?: return
                Log.e("TAG", "orderReq : " + orderRequest?.tableId)
                // Stored before sending so that retryOrder can resend it after a failure.
                createOrder = orderRequest
                singleObservable = orderDataModel?.createOrder(orderRequest)
            } else {
                Log.e(TAG, "takeaway PlaceOrder")
                // buildTakeawayRequest gives null when both the customer model and extraInfo are
                // null. At least one of them is therefore needed to place a takeaway or delivery
                // order.
                val orderRequest = buildTakeawayRequest(model, extraInfo) ?: return
                takeawayOrder = orderRequest
                singleObservable = orderDataModel?.createTakeawayOrder(orderRequest)
            }

            handleOrderResponse(singleObservable)
        }
    }

    private fun handleOrderResponse(singleObservable: Single<CreateOrderResponse>?) {
        // A fresh local for each call; only the success callback sets it.
        var isOrderPlaced = false
        // Without Wi-Fi the request is not subscribed and a network error is shown. The stored
        // request stays available for retryOrder.
        if (utilsProvider?.isWifiConnected() ?: false) {

            singleObservable?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doOnSubscribe { loadingState.set(true) }
                    ?.subscribe ({
                        loadingState.set(false)

                        // Any result other than "success" lowers loading but sends no event and
                        // leaves the cart intact.
                        if (it.result == "success") {
                            isOrderPlaced = true
                            // The cart is emptied only after a successful result, so a failed
                            // order keeps its items.
                            bucketRepository?.clear()

                            createOrderResponse = it
                            if (isTakeaway || isDelivery) {
                                createOrderResponse?.customerName = takeawayOrder?.customerName?:""
                                createOrderResponse?.customerContact = takeawayOrder?.phoneNo?:""
                                if(isDelivery) {
                                    createOrderResponse?.deliveryTakenBy = takeawayOrder?.deliveryTakenByName?:""
                                }
                            }

                            setChanged()
                            notifyObservers("order_placed_success")
                        }
                    }, {
                        notes = it.message
                        loadingState.set(false)

                        CrashReporter.logException(it)
                        Log.e(TAG, "error : " + it?.message)

                        // The SSID check runs only when a network is available and the error is a
                        // WifiSsidException. "invalid_ssid" is sent when the device is not on the
                        // configured SSID; every other case falls through to the generic error
                        // events.
                        if (utilsProvider?.isNetworkAvailable() ?: false && it is WifiSsidException) {
                            if (!wifiSsidHelper.isConnectedToConfiguredSsid()) {
                                val params = "Wrong wifi network detected: expected " + wifiSsidHelper.getSsid() + ", found " + wifiSsidHelper.getCurrentSsid()

                                setChanged()
                                notifyObservers("invalid_ssid")
                            }else{
                                setChanged()
                                if(!isOrderPlaced) {
                                    notifyObservers("order_error")
                                }else{
                                    notifyObservers("other_error")
                                }
                            }
                        } else {
                            setChanged()
                            if(!isOrderPlaced) {
                                notifyObservers("order_error")
                            }else{
                                notifyObservers("other_error")
                            }
                        }
                    })
                    ?.let { addDisposable(it) }

        }else {
            errorPresenter?.showNetworkError(false)
        }
    }

    /**
     * Resends the last request of the current order type through the same response handling.
     * Returns silently if no request of that type has been built yet.
     */
    fun retryOrder(){
        var singleObservable: Single<CreateOrderResponse>? = null
        if (!isTakeaway && !isDelivery) {
            val orderRequest = createOrder ?: return
            singleObservable = orderDataModel?.createOrder(orderRequest)
        } else {
            val orderRequest = takeawayOrder ?: return
            singleObservable = orderDataModel?.createTakeawayOrder(orderRequest)
        }

        handleOrderResponse(singleObservable)
    }

    fun getOrderSubject() : Observable<List<Order>> {
        return orderSubject
    }


    /**
     * Reports OrderService's isLoading flag; false when there is no service.
     */
    fun hasOpenOrder(): Boolean {
        return orderDataModel?.isLoading?:false
    }

    private fun fetchOrders() {
        // Needs Wi-Fi; without it a network error is shown and nothing is fetched.
        if (utilsProvider?.isWifiConnected()?.not() ?: false) {
            errorPresenter?.showNetworkError(false)
            return
        }

        // Either tableKey or a table id is enough to ask for placed orders; both are passed on.
        if (tableKey == null && table?.getId() == null) return

        orderDataModel?.getPlacedOrders(table?.getId()?.toString(), tableKey)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe{isSaving.set(true)}
                ?.let{ it.subscribe(Consumer(::setPlaceOrderList),
                        Consumer{
                            isSaving.set(false)
                            Log.e("TAG", "error : " + it.message)
                            errorPresenter?.showMessage(false, it.message?:"Something went wrong")
                        })}
                ?.let { addDisposable(it) }


    }

    /**
     * Cancels one order item on the server. index must match its position in the last emitted
     * orderItems. The list is re-emitted on every outcome so the view refreshes.
     */
    fun removeOrder(order: Order, index: Int) {
        if (utilsProvider?.isWifiConnected()?.not() ?: false) {
            errorPresenter?.showNetworkError(false)
            return
        }

        // Needs a real table id; tableKey alone is not enough here. order.orderId and order.id
        // must be non-null or the call throws.
        val tableId = table?.getId() ?: return
        orderDataModel?.cancelOrderItem(tableId.toString(),
                order.orderId!!, order.id!!, "")
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    // A false result keeps the item in the list, though it is still re-emitted.
                    if (it) {
                        orderItems.removeAt(index)
                    }
                    setPlaceOrderList(orderItems)

                }, {
                    Log.e(TAG, "error -> " + it?.message)
                    errorPresenter?.showMessage(false, it?.message?:"Something went wrong")

                    setPlaceOrderList(orderItems)
                })
                ?.let { addDisposable(it) }
    }

    /**
     * Moves saved drafts for the table into the cart. Deleting the drafts and adding the items
     * both happen inside map, so they run only when the returned Single is subscribed. Without a
     * table id it returns true at once.
     */
    fun loadDraft(): Single<Boolean> {
        val tableId = table?.getId()
        if (tableId != null) {
            return draftsRepository.getDrafts(tableId)
                    .map{data ->
                        draftsRepository.deleteDrafts(tableId)
                        bucketRepository?.addItems(data)
                        return@map true
                    }
        }
        return Single.just(true)
    }

    private fun setPlaceOrderList(orders: List<Order>) {
        isSaving.set(false)
        // Copied into a mutable list so that removeOrder can delete from it.
        this.orderItems = orders.toMutableList()
        orderSubject.onNext(orderItems)
    }

    /**
     * Maps each cart item to an OrderItem. item_quantity, id and takeAway must be non-null.
     */
    private fun buildCreateOrder() : CreateOrder? {
        val orderItems = mutableListOf<OrderItem>()

        val cartItems = bucketRepository?.observeItems()?.blockingFirst() ?: return null

        for (menuItem in cartItems) {

            val quantity = menuItem.item_quantity!!
            val itemIsParcel = menuItem.custom_is_parcel

            // Parcel fields are filled only for items with custom_is_parcel set. A parcel item
            // sends flag 1 with its value, unit, price and id; any other item sends null for all
            // five.
            val parcelFlag = if (itemIsParcel) 1 else null
            val parcelValue: String? = if (itemIsParcel) menuItem.custom_parcel_value else null
            val parcelUnit: String? = if (itemIsParcel) menuItem.item_parcel_unit else null
            val parcelPrice: Double? = if (itemIsParcel) menuItem.item_parcel_price else null
            val parcelId: Int? = if (itemIsParcel) menuItem.parcelId else null


            orderItems.add(OrderItem(menuItem.id!!, menuItem.item_size,
                    quantity, menuItem.topping_ids, menuItem.comments,
                    menuItem.takeAway!!, parcelFlag, parcelValue, parcelUnit, parcelPrice,
                    menuItem.isComplementary, menuItem.isUrgent, menuItem.isOnHold, menuItem.complementaryReasonId, parcelId))
        }

        // The number of persons is sent only when the table status is 1, and is null otherwise.
        val noOfPersons = if (table?.getStatus() == 1) {
            table?.getNo_of_persons()
        } else {
            null
        }

        // Each build gets a new order id; only retryOrder reuses an earlier one.
        val orderId = utilsProvider!!.getUniqueOrderId()

        return CreateOrder(orderId,
                table?.getId()?.toString(), orderItems, noOfPersons,
                Build.MODEL, utilsProvider!!.getUniqueDeviceId(), wifiDescription, wifiSsidHelper.getCurrentSsid())
    }

    /**
     * Uses the same per-item mapping as buildCreateOrder. The customer fields come from model and
     * are each null when only extraInfo is given.
     */
    private fun buildTakeawayRequest(model: CustomerModel?, extraInfo: String?): TakeawayOrderRequest? {
        if (model != null || extraInfo != null) {

            val orderItems = mutableListOf<OrderItem>()

            val cartItems = bucketRepository?.observeItems()?.blockingFirst() ?: return null

            for (menuItem in cartItems) {

                val quantity = menuItem.item_quantity!!
                val itemIsParcel = menuItem.custom_is_parcel

                val parcelFlag = if (itemIsParcel) 1 else null
                val parcelValue: String? = if (itemIsParcel) menuItem.custom_parcel_value else null
                val parcelUnit: String? = if (itemIsParcel) menuItem.item_parcel_unit else null
                val parcelPrice: Double? = if (itemIsParcel) menuItem.item_parcel_price else null
                val parcelId: Int? = if (itemIsParcel) menuItem.parcelId else null


                orderItems.add(OrderItem(menuItem.id!!, menuItem.item_size,
                        quantity, menuItem.topping_ids, menuItem.comments,
                        menuItem.takeAway!!, parcelFlag, parcelValue, parcelUnit, parcelPrice,
                        menuItem.isComplementary, menuItem.isUrgent, menuItem.isOnHold, menuItem.complementaryReasonId, parcelId))
            }


            val orderId = utilsProvider!!.getUniqueOrderId()

            return TakeawayOrderRequest(orderId,
                    orderItems, model?.customerName, model?.emailId,
                    model?.phoneNo, model?.birthDate,
                    model?.homeDelivery, model?.deliveryTakenBy,
                    model?.deliveryTakenByName,
                    utilsProvider!!.getUniqueDeviceId(), Build.MODEL, wifiDescription, wifiSsidHelper.getCurrentSsid(), extraInfo)
        }
        return null
    }


    /**
     * Maps each signal level through WifiStrengthMapper to a message and colour for the view. The
     * stream's description is kept for outgoing requests.
     */
    private fun observeWifiStrength() {

        addDisposable(wifiStrengthObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // Null emissions are skipped, so the previous summary and colour stay shown.
                    if (it != null) {
                        val result = WifiStrengthMapper.fromSignalLevel(it.level)
                        summary.set(result.msg)
                        colorRes.set(result.color)
                        wifiDescription = it.description
                        Log.e("TAG", "WIFI Strength is " + wifiDescription)
                    }

                }, {
                    it.printStackTrace()
                }))
    }

}
