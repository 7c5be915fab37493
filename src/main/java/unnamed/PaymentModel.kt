/*
 * Holds the payment form state and settles the order. selectPaymentMode toggles a mode: the first
 * mode chosen is prefilled with the full bill amount, later ones start empty, and selectedModes
 * records the choices in order. Any edit to the four amount fields reruns calculateRoundOff, so
 * roundOff tracks paid minus bill. finishPayment validates the selection and round-off, builds a
 * settlement JSON string and sends it through OrderService on an IO thread. It reports the outcome
 * via java.util Observable notifications and the error fields, and onCleared detaches the amount
 * listeners.
 */
package unnamed

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.bratarel.order.rest.model.request.FinishOrder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class PaymentModel(
    private val orderId: String?,
    private val tableId: String?,
    amount: String,
    private val orderDataModel: OrderService
) : BaseViewModel() {

    /**
     * Set to the mode last tapped, whether that tap turned it on or off.
     */
    private var selectedMode = ObservableField(PaymentMode.CASH)
    val amount = ObservableField(amount)
    val cashSelected = ObservableBoolean(false)
    val cardSelected = ObservableBoolean(false)
    val paytmSelected = ObservableBoolean(false)
    val freechargeSelected = ObservableBoolean(false)
    val cashAmount = ObservableField("")
    val cardAmount = ObservableField("")
    val paytmAmount = ObservableField("")
    val freechargeAmount = ObservableField("")
    private val anyModeSelected = ObservableBoolean(false)
    val showError = ObservableBoolean(false)
    val errorMessage = ObservableField("")
    /**
     * Paid total minus bill as text; a non-zero value blocks finishPayment until roundOffChecked
     * is set.
     */
    val roundOff = ObservableField("0")
    val roundOffChecked = ObservableBoolean(false)
    /**
     * Modes in the order they were turned on; the settlement entries follow this order.
     */
    private val selectedModes = mutableListOf<PaymentMode>()
    private val amountListener = object : android.databinding.Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: android.databinding.Observable?, propertyId: Int) {
            calculateRoundOff()
        }
    }

    /**
     * Formats with at most two decimals and a US decimal point whatever the device locale, without
     * grouping; for example, 512.5 paid on a 500 bill gives "12.5".
     */
    private val formatter = DecimalFormat("##.##", DecimalFormatSymbols(Locale.US))

    init {
        cashAmount.addOnPropertyChangedCallback(amountListener)
        cardAmount.addOnPropertyChangedCallback(amountListener)
        paytmAmount.addOnPropertyChangedCallback(amountListener)
        freechargeAmount.addOnPropertyChangedCallback(amountListener)
    }

    /**
     * Example on a 500 bill with nothing selected: tapping CASH marks it, fills cashAmount with
     * "500" and adds CASH. Tapping CARD then marks it with an empty amount. Tapping CASH again
     * clears its amount and removes it, leaving card as the only mode. Through amountListener,
     * roundOff goes 0, 0, then -500.
     */
    fun selectPaymentMode(paymentMode: PaymentMode) {
        val have = selectedModes.contains(paymentMode)
        when (paymentMode) {
            PaymentMode.CASH       -> {
                cashSelected.set(!have)
                if (have) {
                    cashAmount.set("")
                    selectedModes.remove(PaymentMode.CASH)
                } else {
                    when {
                        selectedModes.isEmpty() -> cashAmount.set(amount.get())
                        else -> cashAmount.set("")
                    }
                    selectedModes.add(PaymentMode.CASH)
                }
            }
            PaymentMode.CARD       -> {
                cardSelected.set(!have)
                if (have) {
                    cardAmount.set("")
                    selectedModes.remove(PaymentMode.CARD)
                } else {
                    when {
                        selectedModes.isEmpty() -> cardAmount.set(amount.get())
                        else -> cardAmount.set("")
                    }
                    selectedModes.add(PaymentMode.CARD)
                }
            }
            PaymentMode.PAYTM      -> {
                paytmSelected.set(!have)
                if (have) {
                    paytmAmount.set("")
                    selectedModes.remove(PaymentMode.PAYTM)
                } else {
                    when {
                        selectedModes.isEmpty() -> paytmAmount.set(amount.get())
                        else -> paytmAmount.set("")
                    }
                    selectedModes.add(PaymentMode.PAYTM)
                }
            }
            PaymentMode.FREECHARGE -> {
                freechargeSelected.set(!have)
                if (have) {
                    freechargeAmount.set("")
                    selectedModes.remove(PaymentMode.FREECHARGE)
                } else {
                    when {
                        selectedModes.isEmpty() -> freechargeAmount.set(amount.get())
                        else -> freechargeAmount.set("")
                    }
                    selectedModes.add(PaymentMode.FREECHARGE)
                }
            }
        }
        anyModeSelected.set(selectedModes.isNotEmpty())
        selectedMode.set(paymentMode)
    }

    /**
     * Checks run in order: a mode is selected, at least one amount is usable, then the round-off
     * is zero or the box is ticked. Each failed check sets errorMessage and showError and returns
     * before any request.
     */
    fun finishPayment() {
        showProgress()
        if (selectedModes.isEmpty()) {
            errorMessage.set("Please select at lease one payment mode")
            showError.set(true)
            return
        }
        // Builds {"<mode value>":"<amount>",...}. An entry is kept only when its amount parses as
        // a number other than -1. For example, cash "500" and card "" give one cash entry.
        var s = "{"
        selectedModes.withIndex().forEach { (i, it) ->
            val value = when (it) {
                PaymentMode.CASH -> cashAmount.get() ?: "-1"
                PaymentMode.CARD -> cardAmount.get() ?: "-1"
                PaymentMode.PAYTM -> paytmAmount.get() ?: "-1"
                PaymentMode.FREECHARGE -> freechargeAmount.get() ?: "-1"
                else -> ""
            }
            // A field that is null, empty, non-numeric or exactly -1 is skipped; while s is still
            // just "{", no comma is added before the entry.
            if (value.isNotEmpty() && (value.toDoubleOrNull() ?: -1.0) != -1.0) {
                s += if (s.length == 1) "\"${it.value}\":\"$value\""
                else ",\"${it.value}\":\"$value\""
            }
        }
        s += "}"

        // Length 2 means s is only "{}": every selected mode had an unusable amount.
        if (s.length == 2) {
            errorMessage.set("Please select at lease one payment mode")
            showError.set(true)
            return
        }
        // Example: paying 510 on a 500 bill leaves roundOff "10", so the box must be ticked; an
        // unparsable roundOff counts as zero.
        if (roundOff.get()?.toDoubleOrNull() ?: 0.0 != 0.0 && !roundOffChecked.get()){
            errorMessage.set("Please check the Round Off checkbox to settledown this bill")
            showError.set(true)
            return
        }
        showError.set(false)
        // For example {"settlement":{"<mode value>":"500"}}.
        val settlement = "{\"settlement\":$s}"

        // A loading result comes before success or error. Observers hear "payment_success" only on
        // success; failures are printed and shown as an error message.
        val observer: Observable<FinishOrder> = Observable.just(FinishOrder(orderId, tableId, settlement))
        // The request runs on an IO thread and its result is handled on the main thread; the
        // subscription is handed to addDisposable of the base model.
        addDisposable(observer.subscribeOn(Schedulers.io())
            .flatMap(Function<FinishOrder, Observable<Result<Boolean>>> {
                orderDataModel.finishOrder(it).map(Function<Boolean, Result<Boolean>> { Result.success(it) })
                    .onErrorReturn(Function<Throwable, Result<Boolean>> { Result.error<Boolean>(it) })
                    .startWith(Result.loading<Boolean>())
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Result<Boolean>> { result ->
                loadingState.set(result.inProcess)
                // The leading loading result only sets loadingState; the final success or error
                // result continues past this check.
                if (!result.inProcess) {
                    if (result.success) {
                        setChanged()
                        notifyObservers("payment_success")
                    } else {
                        result.error?.printStackTrace()
                        errorMessage.set(result.error?.message ?: "Could not finish the order, please try again")
                        showError.set(true)
                    }
                }
            }, Consumer<Throwable> { it.printStackTrace() }))
    }

    /**
     * setChanged must come first, or java.util.Observable sends no notification.
     */
    fun close() {
        setChanged()
        notifyObservers("close")
    }

    /**
     * Pushes true on messages; the dialog responds by hiding the keyboard.
     */
    fun showProgress() {
        messages.onNext(true)
    }

    /**
     * Removes the listeners added in init; the dialog calls this when it is dismissed.
     */
    override fun onCleared() {
        super.onCleared()
        cashAmount.removeOnPropertyChangedCallback(amountListener)
        cardAmount.removeOnPropertyChangedCallback(amountListener)
        paytmAmount.removeOnPropertyChangedCallback(amountListener)
        freechargeAmount.removeOnPropertyChangedCallback(amountListener)
    }

    /**
     * Blank or non-numeric amounts count as zero. Example: bill "500", cash "300" and card "250"
     * give 550 - 500 = 50, shown as "50"; underpaying gives a negative value.
     */
    private fun calculateRoundOff() {
        val paidAmount = (cashAmount.get()?.toDoubleOrNull() ?: 0.0) +
                (cardAmount.get()?.toDoubleOrNull() ?: 0.0) +
                (paytmAmount.get()?.toDoubleOrNull() ?: 0.0) +
                (freechargeAmount.get()?.toDoubleOrNull() ?: 0.0)

        val billAmount = amount.get()?.toDoubleOrNull() ?: 0.0
        roundOff.set(formatter.format(paidAmount - billAmount))
    }
}
