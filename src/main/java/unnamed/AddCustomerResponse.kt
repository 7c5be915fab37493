package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Response for customer add API.
 */
data class AddCustomerResponse(
        @Expose
        @SerializedName(value = "result")
        var result: String = "",
        @Expose
        @SerializedName(value = "msg")
        var msg: String? = null)
