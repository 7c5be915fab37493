package com.bratarel.commons.rest.response

import unnamed.adg

/**
 * Every property has a null default, so Kotlin also generates a no-argument constructor and
 * missing fields stay null.
 */
data class TokenResponse(
    @field:adg(a = "jwt") var jwt: String? = null,
    @field:adg(a = "restaurant_name") var restaurantName: String? = null,
    @field:adg(a = "branch_name") var branchName: String? = null,
    @field:adg(a = "bill_period") var billPeriod : String? = null
)
