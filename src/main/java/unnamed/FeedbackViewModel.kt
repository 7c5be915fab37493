/*
 * View model for a customer feedback form. Bound fields hold name, email, phone and birth date,
 * with error fields for validation messages. Typing a phone number drives a customer lookup that
 * prefills the form. Submit validates, then sends an AddCustomerRequest tied to the table and
 * order ids, and close notifies observers with "close". Network work runs on the io scheduler,
 * delivers results on the main thread, toggles loadingState, and is tracked through addDisposable
 * so clearDisposables can cancel it and detach the phone listener.
 */
package unnamed

import android.databinding.Observable
import android.databinding.ObservableField
import android.util.Log
import com.bratarel.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedbackViewModel(
        private val validator: InputValidator,
        private val resourceProvider: ResourceProvider,
        private val customerFeedbackDataModel: CustomerService,
        private val tableId: Int?,
        private val orderId: Int?,
        private val mcookDatePicker: McookDatePicker,
        private val errorPresenter: MessageDialogHelper
) : BaseViewModel() {

    val name = ObservableField<String>("")

    val email = ObservableField<String>("")

    val phone = ObservableField<String>("")

    val birthDate = ObservableField<String>("")

    private val address = ObservableField<String>("")

    val nameError = ObservableField<String>("")

    val emailError = ObservableField<String>("")

    /**
     * Runs on every phone change. At exactly 10 characters it starts a lookup, at exactly 8 it
     * blanks the prefilled fields, and other lengths do nothing; typing the tenth digit fetches,
     * and deleting two characters back to 8 clears.
     */
    private val phoneChangeListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (phone.get()?.length == 10) {
                fetchCustomerDetails()
            } else if (phone.get()?.length == 8) {
                name.set("")
                email.set("")
                address.set("")
                birthDate.set("")
            }
        }
    }

    init {
        phone.addOnPropertyChangedCallback(phoneChangeListener)
    }

    fun pickBirthDate() {
        mcookDatePicker.pickDate(birthDate.get(), "current_date", null)
                .subscribe { selectedDate ->
                    birthDate.set(selectedDate.value)
                    address.set(selectedDate.value)
                }
    }

    fun submit() {
        // Returns at the first failing field, so each call sets at most one new error message and
        // sends nothing.
        if (!validator.isNameValid(name.get() ?: "")) {
            nameError.set(resourceProvider.getFormattedString(
                    R.string.error_empty_field, "Full name"))
            return
        }

        // Email is optional: only a non-empty value is checked.
        if(email.get()?.isNotEmpty() == true) {
            if (!validator.isEmailValid(email.get() ?: "")) {
                emailError.set(resourceProvider.getFormattedString(
                        R.string.error_empty_field, "Email"))
                return
            }
        }

        addDisposable(
                customerFeedbackDataModel.addCustomer(AddCustomerRequest(
                        customerName = name.get() ?: "",
                        customerEmail = email.get(),
                        customerPhone = phone.get(),
                        birthDate = address.get(),
                        tableId = tableId,
                        orderId = orderId
                ))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { loadingState.set(true) }
                        .subscribe({ succeedOrNot ->
                            loadingState.set(false)
                            if (succeedOrNot) {
                                close()
                            } else {
                                errorPresenter.showMessage(false, "Error while adding customer")
                            }
                        }, {
                            loadingState.set(false)
                            Log.e("TAG", "error while adding customer: ${it?.message}")
                            errorPresenter.showMessage(false, "Error while adding customer")
                        })
        )
    }

    private fun fetchCustomerDetails() {
        // A failed lookup only prints the stack trace, leaving whatever the user typed in place.
        addDisposable(customerFeedbackDataModel.getCustomer(phone.get() ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.set(true) }
                .subscribe({
                    loadingState.set(false)
                    name.set(it.name ?: "")
                    email.set(it.emailId ?: "")
                    address.set(it.birthDate ?: "")
                    birthDate.set(it.birthDate ?: "")
                }, {
                    loadingState.set(false)
                    it.printStackTrace()
                }))
    }

    /**
     * java.util.Observable's notifyObservers does nothing unless setChanged was called first;
     * FeedbackDialog dismisses when it receives "close".
     */
    fun close() {
        setChanged()
        notifyObservers("close")
    }

    /**
     * Also removes the phone callback, so phone changes after dismissal no longer trigger lookups.
     */
    override fun clearDisposables() {
        super.clearDisposables()
        phone.removeOnPropertyChangedCallback(phoneChangeListener)
    }
}
