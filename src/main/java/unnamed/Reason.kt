package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Model for reason
 */

data class Reason(

    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("user_id")
    var userId: Int? = null,

    @SerializedName("related_type")
    var relatedId: String? = null,

    @SerializedName("sort_order")
    var sortOrder: Int? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("status")
    var status: Int? = null,

    @SerializedName("selected")
    var selected: Boolean = false

)
