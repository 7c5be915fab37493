package com.bratarel.takeaway.model

import unnamed.ade
import unnamed.adg

/**
 * Every field is nullable, so callers must handle missing values. deliveryTakenByName alone has no
 * key annotation, unlike its neighbouring deliveryTakenBy.
 */
data class CustomerModel(@[ade adg(a = "customer_name")]
                         val customerName: String?,
                         @[ade adg(a = "email_id")]
                         val emailId: String?,
                         @[ade adg(a = "phone_no")]
                         val phoneNo: String?,
                         @[ade adg(a = "birth_date")]
                         val birthDate: String?,
                         @[ade adg(a = "home_delivery")]
                         val homeDelivery: String?,
                         @[ade adg(a = "delivery_taken_by")]
                         val deliveryTakenBy: String?,
                         val deliveryTakenByName:String?)
