package unnamed

import android.databinding.ObservableBoolean
import com.bratarel.order.rest.model.request.FinishOrder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Holds the chosen payment modes with their amounts, and builds the settlement sent when the order
 * is finished.
 */
class PaymentModel(
    private val orderId: String?,
    private val tableId: String?,
    amount: String,
    private val orderDataModel: OrderDataModel
) : BaseViewModel() {

    private var selectedMode = bb(PaymentMode.CASH)
    val amount = bb(amount)
    val cashSelected = ObservableBoolean(false)
    val cardSelected = ObservableBoolean(false)
    val paytmSelected = ObservableBoolean(false)
    val freechargeSelected = ObservableBoolean(false)
    val cashAmount = bb("")
    val cardAmount = bb("")
    val paytmAmount = bb("")
    val freechargeAmount = bb("")
    private val anyModeSelected = ObservableBoolean(false)
    val showError = ObservableBoolean(false)
    val errorMessage = bb("")
    val roundOff = bb("0")
    val roundOffChecked = ObservableBoolean(false)
    /**
     * Order of selection decides the order of settlement entries, and whether a new mode gets the
     * full bill.
     */
    private val selectedModes = mutableListOf<PaymentMode>()
    private val amountListener = object : ba.a() {
        override fun a(sender: ba?, propertyId: Int) {
            calculateRoundOff()
        }
    }

    /**
     * Locale.US keeps '.' as the decimal separator; "##.##" allows at most two decimals and no
     * grouping, e.g. 0.456 gives "0.46".
     */
    private val formatter = DecimalFormat("##.##", DecimalFormatSymbols(Locale.US))

    init {
        cashAmount.a(amountListener)
        cardAmount.a(amountListener)
        paytmAmount.a(amountListener)
        freechargeAmount.a(amountListener)
    }

    /**
     * Toggles a mode. The first mode picked while none are selected is prefilled with the whole
     * bill; later ones start empty for splitting. Each amount change reruns calculateRoundOff().
     */
    fun selectPaymentMode(paymentMode: PaymentMode) {
        val have = selectedModes.contains(paymentMode)
        when (paymentMode) {
            PaymentMode.CASH       -> {
                cashSelected.set(!have)
                if (have) {
                    cashAmount.a("")
                    selectedModes.remove(PaymentMode.CASH)
                } else {
                    when {
                        selectedModes.isEmpty() -> cashAmount.a(amount.b())
                        else -> cashAmount.a("")
                    }
                    selectedModes.add(PaymentMode.CASH)
                }
            }
            PaymentMode.CARD       -> {
                cardSelected.set(!have)
                if (have) {
                    cardAmount.a("")
                    selectedModes.remove(PaymentMode.CARD)
                } else {
                    when {
                        selectedModes.isEmpty() -> cardAmount.a(amount.b())
                        else -> cardAmount.a("")
                    }
                    selectedModes.add(PaymentMode.CARD)
                }
            }
            PaymentMode.PAYTM      -> {
                paytmSelected.set(!have)
                if (have) {
                    paytmAmount.a("")
                    selectedModes.remove(PaymentMode.PAYTM)
                } else {
                    when {
                        selectedModes.isEmpty() -> paytmAmount.a(amount.b())
                        else -> paytmAmount.a("")
                    }
                    selectedModes.add(PaymentMode.PAYTM)
                }
            }
            PaymentMode.FREECHARGE -> {
                freechargeSelected.set(!have)
                if (have) {
                    freechargeAmount.a("")
                    selectedModes.remove(PaymentMode.FREECHARGE)
                } else {
                    when {
                        selectedModes.isEmpty() -> freechargeAmount.a(amount.b())
                        else -> freechargeAmount.a("")
                    }
                    selectedModes.add(PaymentMode.FREECHARGE)
                }
            }
        }
        anyModeSelected.set(selectedModes.isNotEmpty())
        // Records the mode toggled last, even when it was just deselected.
        selectedMode.a(paymentMode)
    }

    fun finishPayment() {
        showProgress()
        if (selectedModes.isEmpty()) {
            errorMessage.a("Please select at lease one payment mode")
            showError.set(true)
            return
        }
        // Builds {"<mode value>":"<amount>",...}. An entry is kept only when its amount parses as
        // an Int other than -1. For example, cash "500" and card "" give one cash entry.
        var s = "{"
        selectedModes.withIndex().forEach { (i, it) ->
            val value = when (it) {
                PaymentMode.CASH -> cashAmount.b() ?: "-1"
                PaymentMode.CARD -> cardAmount.b() ?: "-1"
                PaymentMode.PAYTM -> paytmAmount.b() ?: "-1"
                PaymentMode.FREECHARGE -> freechargeAmount.b() ?: "-1"
                else -> ""
            }
            if (value.isNotEmpty() && (value.toIntOrNull() ?: -1) != -1) {
                s += if (i == 0) "\"${it.value}\":\"$value\""
                else ",\"${it.value}\":\"$value\""
            }
        }
        s += "}"

        // "{}" means no selected mode had a usable amount.
        if (s.length == 2) {
            errorMessage.a("Please select at lease one payment mode")
            showError.set(true)
            return
        }
        // A nonzero round-off needs the checkbox, so overpaying or underpaying is acknowledged.
        if (roundOff.b()?.toDoubleOrNull() ?: 0.0 != 0.0 && !roundOffChecked.get()){
            errorMessage.a("Please check the Round Off checkbox to settledown this bill")
            showError.set(true)
            return
        }
        showError.set(false)
        // Wraps the entries, e.g. {"settlement":{"<mode value>":"500"}}.
        val settlement = "{\"settlement\":$s}"

        // A loading result comes before success or error. Observers hear "payment_success" only on
        // success; failures are only printed.
        val observer: azk<FinishOrder> = azk.b(FinishOrder(orderId, tableId, settlement))
        observer.b(beq.a())
            .a(bap<FinishOrder, azk<RequestResult<Boolean>>> {
                orderDataModel.finishOrder(it).c(bap<Boolean, RequestResult<Boolean>> { RequestResult.success(it) })
                    .e(bap<Throwable, RequestResult<Boolean>> { RequestResult.error<Boolean>(it) })
                    .e(RequestResult.loading<Boolean>())
            })
            .a(azw.a())
            .a(bao<RequestResult<Boolean>> { result ->
                loadingState.a(result.inProcess)
                if (!result.inProcess) {
                    if (result.success) {
                        setChanged()
                        notifyObservers("payment_success")
                    } else result.error?.printStackTrace()
                }
            }, bao<Throwable> { it.printStackTrace() })
    }

    fun close() {
        setChanged()
        notifyObservers("close")
    }

    fun showProgress() {
        messages.a_(true)
    }

    /**
     * Detaches the amount listeners attached in init.
     */
    override fun onCleared() {
        super.onCleared()
        cashAmount.b(amountListener)
        cardAmount.b(amountListener)
        paytmAmount.b(amountListener)
        freechargeAmount.b(amountListener)
    }

    /**
     * Round-off is paid minus bill, and blank or non-numeric amounts count as 0. For example, 500
     * paid on a 499.5 bill gives "0.5", and 480 paid on 500 gives "-20".
     */
    private fun calculateRoundOff() {
        val paidAmount = (cashAmount.b()?.toDoubleOrNull() ?: 0.0) +
                (cardAmount.b()?.toDoubleOrNull() ?: 0.0) +
                (paytmAmount.b()?.toDoubleOrNull() ?: 0.0) +
                (freechargeAmount.b()?.toDoubleOrNull() ?: 0.0)

        val billAmount = amount.b()?.toDoubleOrNull() ?: 0.0
        roundOff.a(formatter.format(paidAmount - billAmount))
    }
}
