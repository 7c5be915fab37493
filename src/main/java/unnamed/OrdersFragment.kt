/*
 * Shows the take-away order list and routes taps from it. The orders are fetched through
 * TakeAwayViewModel on the IO scheduler and then copied into the adapter's list on the main
 * thread. Tapping a card with status 5 opens a PaymentDialog first, and any other card opens the
 * order detail directly. The create button opens the detail with no order id.
 */
package unnamed

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bratarel.HomeActivity
import com.bratarel.R
import com.bratarel.customviews.GenericAdapter
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class OrdersFragment : BaseFragment() {

    @Inject
    lateinit var orderDataModel: OrderService

    private lateinit var rvTakeAways: RecyclerView
    private lateinit var myOrderViewModel: TakeAwayViewModel
    private lateinit var ordersAdapter: GenericAdapter<TakeAwayItemViewModel>
    /**
     * loadTakeAways refills this same list in place and then calls notifyDataSetChanged, rather
     * than assigning a new list.
     */
    private val orders = mutableListOf<TakeAwayItemViewModel>()
    private val orderType = OrderType.TAKEAWAY

    /**
     * Injection runs before super.onAttach so orderDataModel is ready by the time onCreateView
     * builds the view model.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<BucketBaseBinding>(
            inflater, R.layout.fragment_my_orders, container, false
        )

        myOrderViewModel = TakeAwayViewModel(orderDataModel)
        binding.setViewModel(myOrderViewModel)

        rvTakeAways = binding.rvBucket

        ordersAdapter = GenericAdapter(context!!, orders, R.layout.takeaway_list_item, 2)
        rvTakeAways.layoutManager = LinearLayoutManager(context)
        rvTakeAways.adapter = ordersAdapter

        lifecycleHelper.add(ordersAdapter.observeClickListener().subscribe {
            val b = it.takeAway
            // Cards with status 5 go through the payment dialog before anything else.
            if(b.cardStatus == 5){
                PaymentDialog(context!!, null, b.orderId, b.finalTotal, orderType = orderType)
                    .observeActions()
                    .let {
                        lifecycleHelper.add(it.subscribe { action ->
                            Log.e("TAG", "Payment mode is " + action)
                            when(action){
                                // A successful payment reloads the whole list, and VIEW_ORDER
                                // opens that card's detail. Every other action is ignored.
                                PaymentAction.PAYMENT_SUCCESS -> loadTakeAways()
                                PaymentAction.VIEW_ORDER -> showOrderDetail(b.orderId)
                                else -> {}
                            }
                        })
                    }
            } else
                showOrderDetail(b.orderId)
        })

        binding.fabCreateOrder.setOnClickListener { showOrderDetail(null) }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts here, after onCreateView has set up ordersAdapter and myOrderViewModel.
        // The result callback uses both, so the lateinit properties must already be assigned.
        loadTakeAways()
    }

    private fun loadTakeAways() {
        lifecycleHelper.add(myOrderViewModel.fetchTakeAways(orderType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tData ->
                orders.clear()
                tData.takeAways.forEach {
                    orders.add(TakeAwayItemViewModel(it))
                }
                ordersAdapter.notifyDataSetChanged()
                Log.e("TAG", "takeawayData is " + tData.takeAways.size)
            }
        )
    }

    /**
     * The create button passes a null orderId. Nothing happens when the host activity is not a
     * HomeActivity, and pendingMyOrders is set before the new fragment is shown.
     */
    private fun showOrderDetail(orderId: String?) {
        (activity as? HomeActivity)?.let {
            it.pendingMyOrders = true
        }
        (activity as? HomeActivity)?.showFragment(
            TableOrderFragment.newInstance(null, true, false, 0, 0, orderType, orderId), null, true
        )
    }
}
