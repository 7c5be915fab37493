package unnamed

import android.databinding.ObservableBoolean
import android.util.Log

import com.bratarel.R
import com.bratarel.models.StaffUser
import com.bratarel.takeaway.model.CustomerModel

class CustomerFeedbackViewModel(
    private val validator: InputValidator,
    private val resourceProvider: ResourceProvider,
    private val staffDataModel: StaffListManager,
    private val bucketRepository: MenuCart,
    private val utilsProvider: DeviceIdentity,
    private val takeAwayDataModel: TakeAwayDataModel,
    private val mcookDatePicker: AppDatePicker,
    private val wifiSsdHelper: WifiNetworkChecker,
    val skipStaffCheck: Boolean,
    private val customerFeedbackDataModel: CustomerService
) : BaseViewModel() {

    var customerModel: CustomerModel? = null
        private set

    val firstName = bb<String>("")
    val email = bb("")
    val phoneNumber = bb("")
    val date = bb("")
    val note = bb("")
    val staffList = bb<List<StaffUser>>()
    val selectedStaff = bb<StaffUser>()
    val emailError = bb<String?>("")


    val loading = ObservableBoolean(false)

    // A full 10-digit number looks the customer up; shrinking back to 8 digits clears the form
    private val phoneChangeListener = object : ba.a() {
        override fun a(sender: ba?, propertyId: Int) {
            if (phoneNumber.b()?.length == 10) {
                postFeedback()
            } else if(phoneNumber.b()?.length == 8) {
                firstName.a("");
                email.a("");
                note.a("");
                date.a("");
            }
        }
    }

    init {
        selectedStaff.a(object : ba.a() {
            override fun a(sender: ba?, propertyId: Int) {
                Log.e("TAG", "selected staff: ${selectedStaff.b()?.name}")
            }
        })

        phoneNumber.a(phoneChangeListener)

        loadStaffList()
    }

    fun submit() {
        // Unless the staff check is skipped, submit does nothing until a non-empty staff list has
        // loaded.
        if (!skipStaffCheck && staffList.b().isNullOrEmpty()) return
        // An empty email is allowed; only a non-empty one has to pass validation.
        if ((email.b()?.length ?: 0) > 0 && !validator.isEmailValid(email.b() ?: "")) {
            emailError.a(resourceProvider.getFormattedString(R.string.error_empty_field, "Email"));
            return
        }

        // customerModel must be set before notifyClose so that it reports close_success instead of
        // close.
        customerModel = buildCustomerModel()
        notifyClose()
    }

    fun pickDate() {
        mcookDatePicker.a(date.b(), "current_date", null)
            .d { result ->
                date.a(result.a())
                note.a(result.a())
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
        // With "0" the staff number and name stay empty strings whatever staff is selected.
        val isPreferredStaffSelected = if (skipStaffCheck) "0" else "1"
        var staffNumber = ""
        var staffName = ""

        if (isPreferredStaffSelected == "1") {
            staffNumber = selectedStaff.b()?.id ?: ""
            staffName = selectedStaff.b()?.name ?: ""
        }

        val customer = firstName.b()?.trim()
        val cmail = email.b()?.trim()
        val phone = phoneNumber.b()?.trim()
        // The birth date is taken from note, which the lookup and the date picker fill with the
        // same value as date.
        val birthDate = note.b()?.trim()

        return CustomerModel(
            customer, cmail, phone, birthDate, isPreferredStaffSelected,
            staffNumber, staffName
        )
    }

    private fun loadStaffList() {
        addDisposable(staffDataModel.staffList
            .b(beq.a())
            .c { loading.a(true) }
            .a(azw.a())
            .a({
                loading.a(false)
                // An empty result keeps the staff list already held.
                if (it.isNotEmpty()) {
                    staffList.a(it)
                }
            }, {
                loading.a(false)
                // invalid_ssid is sent only for a WifiSsidException while off the configured
                // network; other errors just clear loading.
                if (it is WifiSsidException) {
                    if (!wifiSsdHelper.isConnectedToConfiguredSsid())
                        setChanged().also { notifyObservers("invalid_ssid") }
                }
            })
        )
    }

    private fun postFeedback() {


        customerFeedbackDataModel.getCustomer(phoneNumber.b() ?: "").b(beq.a())
            .a(azw.a())
            .a {
                loadingState.a(true)
            }
            .a({
                loadingState.a(false)

                firstName.a(it.name ?: "")
                email.a(it.emailId ?: "")
                note.a(it.birthDate ?: "")
                date.a(it.birthDate ?: "")
            }, { e ->
                loadingState.a(false)
                e.printStackTrace()
            })
    }



    override fun onCleared() {
        super.onCleared()
        // This must be the same listener instance passed in init, which is why it is kept in a
        // field.
        phoneNumber.b(phoneChangeListener)
    }
}
