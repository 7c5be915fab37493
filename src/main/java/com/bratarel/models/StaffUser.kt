package com.bratarel.models

import com.google.gson.annotations.SerializedName

/**
 * A staff member of the restaurant, as the login, sync and staff-list replies carry it.
 * actionById is the id the backend books a staff member's actions under (the session's app_user_id).
 */
class StaffUser(
        @SerializedName("id") var id: String? = null,
        @SerializedName("user_id") var userId: String? = null,
        @SerializedName("restaurant_id") var restaurantId: String? = null,
        @SerializedName("name") var name: String = "",
        @SerializedName("pin_no") var pinNo: String? = null,
        @SerializedName("status") var status: String? = null,
        @SerializedName("action_by_id") var actionById: String = ""
) {
    /** The staff spinners (ViewUtils.setupSpinner) show each member by this text. */
    override fun toString(): String = name
}
