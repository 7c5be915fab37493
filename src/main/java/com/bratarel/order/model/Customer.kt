/*
 * Customer name and phone number for Gson. @Expose marks both fields, which matters only when Gson
 * excludes unexposed fields.
 */
package com.bratarel.order.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Customer {
    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("phone_no")
    var phoneNo: String? = null
}
