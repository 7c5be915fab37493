/*
 * Full-width dialog that collects a customer for a takeaway or home-delivery order and reports the
 * outcome through a PublishSubject. onCreate builds CustomerFeedbackViewModel from
 * application-wide helpers, binds it and registers the dialog as its java.util.Observer. The view
 * model signals closing with string messages to update, which saves the customer on success and
 * dismisses. The dismiss listener then emits the result, completes the subject and detaches from
 * the view model, so awaitCustomer is the entry point callers use.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.bratarel.MCookApp
import com.bratarel.R
import com.bratarel.takeaway.model.CustomerModel
import java.util.Observable
import java.util.Observer
import android.databinding.DataBindingUtil
import io.reactivex.subjects.PublishSubject

/**
 * isTakeAway selects the toolbar title and is passed on to the view model.
 */
class TakeAwayOrderDialog(ctx: Context, isTakeAway : Boolean) : Dialog(ctx, R.style.FullWidthDialogV2), Observer {

    private val context = ctx;

    private var viewModel: CustomerFeedbackViewModel? = null

    private val isTakeAway = isTakeAway;

    /**
     * This gets exactly one outcome per dismissal: the customer or an error, followed by onComplete().
     */
    private val customerSubject = PublishSubject.create<CustomerModel>()

    /**
     * Set only by a successful close; the dismiss listener reads it to choose between emitting a
     * customer and emitting an error.
     */
    private var customer : CustomerModel? =null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val takeawayOrderBinding = DataBindingUtil.inflate<CheckoutFormBinding>(LayoutInflater.from(context),
                R.layout.diafrag_feedback_takeaway, null, false)
        setContentView(takeawayOrderBinding.root)

        // The singleton needs its repository before the view model below can load staff through
        // it.
        StaffListManager.setStaffRepository(MCookApp.getInstance().getMenuRepository())
        val validator = MCookApp.getInstance().getResourceHelper()
        val resourceProvider = ResourceProvider(context)
        val staffListManager = StaffListManager
        val cartManager: MenuCart = MCookApp.getInstance().getNavigator()
        val deviceIdentifier: DeviceIdentity = MCookApp.getInstance().getNetworkHelper()
        val takeAwayDataModel = TakeAwayDataModel(MCookApp.getInstance().getCartManager())
        val datePicker = McookDatePicker(context, "dd-MM-yyyy")
        val wifiNetworkChecker = WifiNetworkChecker(context)
        val customerService = CustomerService(MCookApp.getInstance().getOrderRepository())

        viewModel = CustomerFeedbackViewModel(
                validator,
                resourceProvider,
                staffListManager,
                cartManager,
                deviceIdentifier,
                takeAwayDataModel,
                datePicker,
                wifiNetworkChecker,
                isTakeAway, customerService
        )
        takeawayOrderBinding.setViewModel(viewModel)
        var title = context.getString(R.string.nav_takeaway)
        // Takeaway keeps the takeaway title; anything else is shown as home delivery.
        if (!isTakeAway) {
            title = context.getString(R.string.txt_home_delivery);
        }
        takeawayOrderBinding.toolbar?.tvTitle?.setText(title)
        takeawayOrderBinding.toolbar?.tvAssign?.visibility = View.GONE
        // Closing goes through the view model instead of dismissing here, so the view model's
        // message decides whether a customer is kept.
        takeawayOrderBinding.toolbar?.ivClose?.setOnClickListener(CloseClickListener(takeawayOrderBinding))

        // Must be registered before the view model sends any close message, or update would never
        // dismiss the dialog.
        takeawayOrderBinding.viewModel?.addObserver(this)

        setOnDismissListener{
            // Dismissing any other way, such as a plain close or a back press, leaves customer
            // null and ends in the error branch.
            if (customer != null) {
                customerSubject.onNext(customer!!)
            }
            else {
                customerSubject.onError(Throwable("Customer cancelled the order!"))
            }
            customerSubject.onComplete()
            // Unregistering and clearing here means no view model message reaches a dismissed
            // dialog.
            takeawayOrderBinding.viewModel?.deleteObserver(this);
            takeawayOrderBinding.viewModel?.onCleared()
        }
    }

    private class CloseClickListener(private val binding: CheckoutFormBinding) : View.OnClickListener {
        override fun onClick(view: View) {
            binding.viewModel?.notifyClose()
        }
    }

    /**
     * Messages other than these two strings, and any non-string data, are ignored.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (data is String) {
            if (data == "close") {
                dismiss()
            } else if (data == "close_success") {
                // The customer is copied before dismiss because the dismiss listener reads it
                // right away.
                this.customer = viewModel?.customerModel;
                dismiss()
            }
        }
    }

     /**
      * Callers must subscribe to the returned subject before the dialog is dismissed, since a
      * PublishSubject does not replay the customer to later subscribers.
      */
     fun awaitCustomer() : io.reactivex.Observable<CustomerModel>{

        show()

        return customerSubject
    }

}
