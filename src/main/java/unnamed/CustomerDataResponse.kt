package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Customer data response
 */
data class CustomerDataResponse(
        @Expose
        @SerializedName(value = "customer")
        var customer: Customer?)
