package com.bratarel.order.model

import unnamed.Expose
import unnamed.JsonKey

class Customer {
    @Expose
    @JsonKey("name")
    var name: String? = null

    @Expose
    @JsonKey("phone_no")
    var phoneNo: String? = null
}
