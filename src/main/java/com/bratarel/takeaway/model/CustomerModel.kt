/*
 * Holds customer details for a takeaway order, mapping each annotated field to a snake_case JSON
 * key, with every field a nullable String.
 */
package com.bratarel.takeaway.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * deliveryTakenByName has no Expose or SerializedName annotation, so Gson matches it by its Kotlin
 * name, and a Gson set to require Expose skips it.
 */
data class CustomerModel(@[Expose SerializedName(value = "customer_name")]
                         val customerName: String?,
                         @[Expose SerializedName(value = "email_id")]
                         val emailId: String?,
                         @[Expose SerializedName(value = "phone_no")]
                         val phoneNo: String?,
                         @[Expose SerializedName(value = "birth_date")]
                         val birthDate: String?,
                         @[Expose SerializedName(value = "home_delivery")]
                         val homeDelivery: String?,
                         @[Expose SerializedName(value = "delivery_taken_by")]
                         val deliveryTakenBy: String?,
                         val deliveryTakenByName:String?)
