/*
 * Backs a customer-details form: the phone field drives a customer lookup that fills the other
 * fields, a staff list is loaded once at construction, and submit validates the input, builds a
 * CustomerModel and signals that the form is closing. Observable fields are bound to the view, and
 * callbacks on them start the work. For example, reaching ten characters in phoneNumber starts a
 * lookup on the io scheduler, and its results are applied on the main thread. Observers learn the
 * outcome through the string events "close", "close_success" and "invalid_ssid". onCleared
 * detaches the phone callback that init registers.
 */
package unnamed

import android.databinding.Observable
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.util.Log

import com.bratarel.R
import com.bratarel.models.StaffUser
import com.bratarel.takeaway.model.CustomerModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CustomerFeedbackViewModel(
    private val validator: InputValidator,
    private val resourceProvider: ResourceProvider,
    private val staffDataModel: StaffListManager,
    private val bucketRepository: MenuCart,
    private val utilsProvider: DeviceIdentity,
    private val takeAwayDataModel: TakeAwayDataModel,
    private val mcookDatePicker: McookDatePicker,
    private val wifiSsidHelper: WifiNetworkChecker,
    val skipStaffCheck: Boolean,
    private val customerFeedbackDataModel: CustomerService
) : BaseViewModel() {

    /**
     * Stays null until submit passes validation; notifyClose reads it to choose between "close"
     * and "close_success".
     */
    var customerModel: CustomerModel? = null
        private set

    val firstName = ObservableField<String>("")
    val email = ObservableField("")
    val phoneNumber = ObservableField("")
    val date = ObservableField("")
    val note = ObservableField("")
    val staffList = ObservableField<List<StaffUser>>()
    val selectedStaff = ObservableField<StaffUser>()
    /**
     * Set only when a non-empty email fails validation; nothing in this class clears it again
     * after a later successful submit.
     */
    val emailError = ObservableField<String?>("")


    val loading = ObservableBoolean(false)

    // A full 10-digit number looks the customer up; shrinking back to 8 digits clears the form
    private val phoneChangeListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (phoneNumber.get()?.length == 10) {
                postFeedback()
            } else if(phoneNumber.get()?.length == 8) {
                firstName.set("");
                email.set("");
                note.set("");
                date.set("");
            }
        }
    }

    init {
        // Logs each staff selection change and has no other effect.
        selectedStaff.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                Log.e("TAG", "selected staff: ${selectedStaff.get()?.name}")
            }
        })

        // Registered here and removed in onCleared, so the field stops calling into this view
        // model once it is cleared.
        phoneNumber.addOnPropertyChangedCallback(phoneChangeListener)

        // Runs during construction, so the staff request starts as soon as the view model exists.
        loadStaffList()
    }

    fun submit() {
        // Without skipStaffCheck, a null or empty staff list makes submit return silently.
        // staffList stays null when the loaded list was empty, because loadStaffList only stores
        // non-empty results.
        if (!skipStaffCheck && staffList.get().isNullOrEmpty()) return
        // Email is optional: a blank field skips validation, while a non-empty one that the
        // validator rejects sets emailError and stops before any model is built.
        if ((email.get()?.length ?: 0) > 0 && !validator.isEmailValid(email.get() ?: "")) {
            emailError.set(resourceProvider.getFormattedString(R.string.error_empty_field, "Email"));
            return
        }

        // Assigning the model before notifyClose makes the close event "close_success" instead of
        // "close".
        customerModel = buildCustomerModel()
        notifyClose()
    }

    fun pickDate() {
        mcookDatePicker.pickDate(date.get(), "current_date", null)
            .subscribe { result ->
                date.set(result.value)
                // The picked value goes into both date and note; buildCustomerModel sends note as
                // the birth date.
                note.set(result.value)
            }
    }

    fun notifyClose() {
        setChanged()
        if (customerModel == null) {
            notifyObservers("close")
        } else {
            notifyObservers("close_success")
        }
    }

    private fun buildCustomerModel(): CustomerModel {
        // When skipStaffCheck is true, this gives "0" with an empty staff number and name. When it
        // is false, it gives "1" and copies the selected staff's id and name, falling back to
        // empty strings when no staff is selected.
        val isPreferredStaffSelected = if (skipStaffCheck) "0" else "1"
        var staffNumber = ""
        var staffName = ""

        if (isPreferredStaffSelected == "1") {
            staffNumber = selectedStaff.get()?.id ?: ""
            staffName = selectedStaff.get()?.name ?: ""
        }

        val customer = firstName.get()?.trim()
        val cmail = email.get()?.trim()
        val phone = phoneNumber.get()?.trim()
        val birthDate = note.get()?.trim()

        return CustomerModel(
            customer, cmail, phone, birthDate, isPreferredStaffSelected,
            staffNumber, staffName
        )
    }

    private fun loadStaffList() {
        addDisposable(staffDataModel.getStaffList()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { loading.set(true) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.set(false)
                // An empty result leaves staffList at its previous value, which is null on the
                // first load.
                if (it.isNotEmpty()) {
                    staffList.set(it)
                }
            }, {
                loading.set(false)
                // "invalid_ssid" fires only for a WifiSsidException and only when the device is
                // not on the configured network; other errors just clear loading.
                if (it is WifiSsidException) {
                    if (!wifiSsidHelper.isConnectedToConfiguredSsid())
                        setChanged().also { notifyObservers("invalid_ssid") }
                }
            })
        )
    }

    private fun postFeedback() {


        // Looks the customer up by the current phone number; a null field queries with an empty
        // string.
        addDisposable(customerFeedbackDataModel.getCustomer(phoneNumber.get() ?: "").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                loadingState.set(true)
            }
            .subscribe({
                loadingState.set(false)

                firstName.set(it.name ?: "")
                email.set(it.emailId ?: "")
                // The returned birthDate fills both note and date, the same pairing that pickDate
                // keeps.
                note.set(it.birthDate ?: "")
                date.set(it.birthDate ?: "")
            }, { e ->
                loadingState.set(false)
                // Lookup failures are only printed; the form keeps whatever was already entered.
                e.printStackTrace()
            }))
    }



    override fun onCleared() {
        super.onCleared()
        phoneNumber.removeOnPropertyChangedCallback(phoneChangeListener)
    }
}
