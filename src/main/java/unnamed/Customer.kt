/*
 * Gson model of a customer; the id stays private and appears only through toString.
 */
package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Customer(
        @Expose
        @SerializedName(value = "id")
        private var customerId: String?,
        @Expose
        @SerializedName(value = "name")
        var name: String?,
        @Expose
        @SerializedName(value = "email_id")
        var emailId: String?,
        @Expose
        @SerializedName(value = "birth_date")
        var birthDate: String?) {

    /**
     * Replaces the generated text with this fixed format, which includes the private id.
     */
    override fun toString(): String {
        return "Customer(id=$customerId, name=$name, emailId=$emailId, birthDate=$birthDate)"
    }
}
