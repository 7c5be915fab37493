/*
 * Wraps staff users that Gson reads from the "staff_details" key; staffList stays null when the
 * key is absent.
 */
package com.bratarel.staff.rest.model

import com.bratarel.models.StaffUser
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StaffListResponse(
        @[Expose SerializedName(value = "staff_details")]
        val staffList: List<StaffUser>?
)
