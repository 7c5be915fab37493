/*
 * Lists the orders of one order type and sends taps to the order screen. The order type travels
 * through the fragment arguments from newInstance to onCreate, onCreateView builds the binding,
 * view model and adapter, and onViewCreated starts the first load. Every Rx subscription,
 * including those made later from row taps, goes into one CompositeDisposable that onDestroyView
 * clears. Some rows go through PaymentDialog, whose success reloads the list, while other rows and
 * the create button open TableOrderFragment through HomeActivity.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bratarel.HomeActivity
import com.bratarel.R
import com.bratarel.customviews.GenericAdapter
import com.bratarel.takeaway.model.TakeAwayData
import javax.inject.Inject
import kotlin.jvm.JvmStatic
import android.databinding.DataBindingUtil
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class TakeAwayListingFragment : Fragment() {

    private lateinit var takeAwayListingViewModel: TakeAwayListViewModel

    /**
     * Read from the arguments in onCreate, so it must not be touched before then; it picks the
     * list to load and the flags passed to the order screen.
     */
    lateinit var orderType: OrderType

    @Inject
    lateinit var takeAwayDataModel: TakeAwayDataModel

    private lateinit var rvTakeAways: RecyclerView

    /**
     * The adapter holds this same list, so rows change by mutating it and then notifying the
     * adapter, never by replacing it.
     */
    private val orders = mutableListOf<TakeAwayItemViewModel>()

    private lateinit var ordersAdapter: GenericAdapter<TakeAwayItemViewModel>

    /**
     * clear() rather than dispose() is used on it, which leaves it usable if the view is created
     * again.
     */
    private val disposables = CompositeDisposable()

    /**
     * Injection runs before super.onAttach so takeAwayDataModel is set before any later lifecycle
     * step uses it.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    companion object {

        @JvmStatic
        fun newInstance(orderType: OrderType): TakeAwayListingFragment {
            val fragment = TakeAwayListingFragment()

            val args = Bundle()
            // The key must match the one read in onCreate; a fragment built without newInstance
            // has no such argument and the cast there throws.
            args.putSerializable("order_type", orderType)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderType = arguments?.getSerializable("order_type") as OrderType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val takeAwayBindings: FabListBinding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_takeaway_listing, container, false)

        // Built on every onCreateView from the injected model, so a recreated view gets a fresh
        // view model.
        takeAwayListingViewModel = TakeAwayListViewModel(takeAwayDataModel)
        takeAwayBindings.setViewModel(takeAwayListingViewModel)

        rvTakeAways = takeAwayBindings.rv

        ordersAdapter = GenericAdapter(context!!, orders, R.layout.takeaway_list_item, 2)

        rvTakeAways.layoutManager = LinearLayoutManager(context)
        rvTakeAways.adapter = ordersAdapter

        // Row taps arrive as a stream from the adapter; this subscription ends when onDestroyView
        // clears the disposables.
        disposables.add(ordersAdapter.observeClickListener().subscribe(object : Consumer<TakeAwayItemViewModel> {
            override fun accept(takeAwayItemViewModel: TakeAwayItemViewModel) {

                handleItemClick(takeAwayItemViewModel);
            }

            private fun handleItemClick(takeAwayItemViewModel: TakeAwayItemViewModel) {
                val takeAway = takeAwayItemViewModel.takeAway
                // Cards in status 5 go through the payment dialog first
                if (takeAway.cardStatus == 5) {

                    // The dialog's subscription joins the same container, so a pending payment
                    // result is dropped when the view is destroyed.
                    disposables.add(PaymentDialog(context!!, null,
                            takeAway.orderId,
                            takeAway.finalTotal,
                            orderType = orderType)
                            .observeActions()
                            .subscribe(object : Consumer<PaymentAction> {
                                override fun accept(t: PaymentAction?) {
                                    handlePaymentResult(t)
                                }

                                private fun handlePaymentResult(it: PaymentAction?) {
                                    Log.e("TAG","Payment mode is " + it)
                                    // Only these two actions do anything: success reloads the list
                                    // so the row reflects the payment, and VIEW_ORDER opens that
                                    // order; any other action, or null, is ignored.
                                    if (it == PaymentAction.PAYMENT_SUCCESS) {
                                        loadTakeAways()
                                    } else if (it == PaymentAction.VIEW_ORDER) {
                                        showOrderScreen(takeAway.orderId)
                                    }
                                }
                            }))
                } else {
                    showOrderScreen(takeAway.orderId);
                }
            }
        } ))


        // A null order id asks the order screen for a new order instead of an existing one.
        takeAwayBindings.fabCreate.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                showOrderScreen(orderId = null);
            }
        } )


        return takeAwayBindings.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once per created view; loadTakeAways is also called again after a successful
        // payment.
        loadTakeAways();
    }

    override fun onDestroyView() {
        // Stops click, payment and loading subscriptions so none of them touch views after the
        // view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    private fun loadTakeAways() {
        // Work runs on the io scheduler and results come back on the main thread, where the
        // adapter may be changed.
        disposables.add(takeAwayListingViewModel.fetchTakeAways(orderType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<TakeAwayData> {
                    override fun accept(takeawayData: TakeAwayData?) {

                        renderTakeAways(takeawayData!!)
                    }

                    private fun renderTakeAways(takeawayData: TakeAwayData) {
                        // An empty result clears the previous rows from the screen.
                        orders.clear();
                        // Each item is wrapped in its own row view model; for example three
                        // takeaways give three rows and one notifyDataSetChanged call.
                        takeawayData.takeAways.forEach {
                            orders.add(TakeAwayItemViewModel(it))
                        };

                        ordersAdapter.notifyDataSetChanged()
                        Log.e("TAG","takeawayData is " + takeawayData.takeAways.size)
                    }

                }))
    }

    private fun showOrderScreen(orderId: String?) {
        // If the host is not a HomeActivity the safe calls below do nothing, so no flag is set and
        // no screen opens.
        val activity : HomeActivity? = activity as? HomeActivity;
        if (orderType == OrderType.TAKEAWAY) {
            activity?.pendingTakeaway = true;
        } else {
            activity?.pendingHomeDelivery = true;
        }

        // The two booleans come from the order type: TAKEAWAY gives true and false, HOME_DELIVERY
        // gives false and true.
        activity?.showFragment(TableOrderFragment.newInstance(null, orderType == OrderType.TAKEAWAY, orderType == OrderType.HOME_DELIVERY, 0, 0, orderType, orderId), null, true);
    }


}
