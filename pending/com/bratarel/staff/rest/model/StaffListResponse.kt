package com.bratarel.staff.rest.model

import com.bratarel.models.StaffUser
import unnamed.ade
import unnamed.adg

/**
 * staffList is nullable, so an absent list differs from an empty one.
 */
data class StaffListResponse(
        @[ade adg(a = "staff_details")]
        val staffList: List<StaffUser>?
)
