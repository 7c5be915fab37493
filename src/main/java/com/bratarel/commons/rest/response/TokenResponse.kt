/*
 * Gson model for a token response: the JSON keys jwt, restaurant_name, branch_name and bill_period
 * map to nullable fields, which stay null when a key is absent.
 */
package com.bratarel.commons.rest.response

import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @field:SerializedName(value = "jwt") var jwt: String? = null,
    @field:SerializedName(value = "restaurant_name") var restaurantName: String? = null,
    @field:SerializedName(value = "branch_name") var branchName: String? = null,
    @field:SerializedName(value = "bill_period") var billPeriod : String? = null
)
