/*
 * Shows a full-width payment dialog for one order, backed by a PaymentModel built in the
 * constructor from the order id, the table's id and the amount. The dialog registers itself as a
 * java.util Observer of that model, so the model's "close" and "payment_success" notifications
 * dismiss it. The header close button and the underlined total text set which PaymentAction to
 * report before closing. Callers call observeActions, which shows the dialog and returns a subject
 * that emits the action on dismissal and then completes.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.bratarel.MCookApp
import com.bratarel.R
import com.bratarel.models.Table
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.Observable
import java.util.Observer

class PaymentDialog(
    ctx: Context,
    private val table: Table?,
    orderId: String?,
    amount: String,
    private val subtitle: String? = null,
    private val orderType: OrderType? = null
) : Dialog(ctx, R.style.FullWidthDialogV2), Observer {

    private val context: Context = ctx
    private val actions: PublishSubject<PaymentAction> = PublishSubject.create()
    private var subscription: Disposable? = null
    /**
     * Starts as PAYMENT_CANCEL, so any dismissal not caused by the total text or a successful
     * payment, such as a back press, reports a cancel.
     */
    private var paymentAction = PaymentAction.PAYMENT_CANCEL
    private val viewModel: PaymentModel

    init {
        // The table id is a string, or null when there is no table.
        val tableId = table?.id?.toString()
        val os = MCookApp.getInstance().sessionManager
        val odm = OrderService(os)
        viewModel = PaymentModel(orderId, tableId, amount, odm)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(context)
        val paymentBindings = DataBindingUtil.inflate<AddressFormBinding>(inflater, R.layout.diafrag_payment, null, false)
        setContentView(paymentBindings.root)

        findViewById<TextView>(R.id.tvAssign)?.text = getContext().getString(R.string.payment_title)
        // Example: a dine-in order at a table titled "T4" with no subtitle shows "T4, "; an order
        // with no type and no table shows ", ".
        val title: String = when (orderType) {
            OrderType.DINE_IN      -> "${table?.title}, ${subtitle ?: ""}"
            OrderType.TAKEAWAY     -> getContext().getString(R.string.nav_takeaway)
            OrderType.HOME_DELIVERY -> getContext().getString(R.string.home_delivery_camel)
            else                   -> "${table?.title ?: ""}, ${subtitle ?: ""}"
        }
        findViewById<TextView>(R.id.tvTitle)?.text = title

        paymentBindings.setViewModel(viewModel)
        paymentBindings.headerLayout?.ivClose?.setOnClickListener {
            paymentAction = PaymentAction.PAYMENT_CANCEL
            paymentBindings.viewModel?.close()
        }
        // Tapping the total closes the dialog and reports VIEW_ORDER; the line after this listener
        // underlines the total so it reads as a link.
        paymentBindings.totalText.setOnClickListener {
            paymentAction = PaymentAction.VIEW_ORDER
            dismiss()
        }
        paymentBindings.totalText.setPaintFlags(paymentBindings.totalText.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        paymentBindings.viewModel?.addObserver(this)

        // The action is emitted before onComplete so subscribers receive it; the model is then
        // cleared and this dialog unregistered, so the model holds no callback into a closed
        // dialog.
        setOnDismissListener {
            subscription?.dispose()
            paymentBindings?.viewModel?.onCleared()
            actions.onNext(paymentAction)
            actions.onComplete()
            paymentBindings?.viewModel?.deleteObserver(this)
        }
        subscribeToResult(viewModel)
    }

    /**
     * Shows the dialog first, then returns the subject; a PublishSubject does not replay, so the
     * caller must subscribe before the dialog is dismissed.
     */
    fun observeActions(): io.reactivex.Observable<PaymentAction> {
        show()
        return actions
    }

    /**
     * Any value on the model's messages, such as the one pushed by showProgress when payment
     * starts, hides the soft keyboard; errors are ignored.
     */
    private fun subscribeToResult(model: BaseViewModel) {
        subscription = model.messages.subscribe(Consumer<Boolean> { hideKeyboard() }, Consumer<Throwable> {})
    }

    private fun hideKeyboard() {
        val iMM = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focus = currentFocus ?: return
        iMM.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    /**
     * Called by the model through notifyObservers; other strings and non-string data are ignored.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (data is String) {
            when {
                data == "close"           -> dismiss()
                data == "payment_success" -> {
                    paymentAction = PaymentAction.PAYMENT_SUCCESS
                    dismiss()
                }
            }
        }
    }
}
