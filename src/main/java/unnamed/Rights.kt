/*
 * Immutable Gson-mapped record of integer fields, each nullable and null by default.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class Rights(
        @SerializedName("id") val id: Int? = null,
        @SerializedName("user_id") val userId: Int? = null,
        @SerializedName("related_id") val relatedId: Int? = null,
        @SerializedName("type") val type: Int? = null,
        @SerializedName("value") val value: Int? = null
)
