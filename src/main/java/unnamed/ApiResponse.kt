package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Envelope of the backend replies read through Retrofit: a status ("success" or an error), the
 * server's message and the payload under "data".
 */
data class ApiResponse<T>(
        @Expose
        @SerializedName(value = "status")
        val status: String?,
        @Expose
        @SerializedName(value = "message")
        val message: String?,
        @Expose
        @SerializedName(value = "data")
        val data: T)
