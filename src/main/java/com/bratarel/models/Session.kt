/*
 * Holds app credentials plus restaurant and user ids, all nullable and mutable.
 */
package com.bratarel.models

data class Session(var appId : String? = null,
                   var appSecret: String? = null,
                   var restaurantId : String? = null,
                   var userId: String? = null)
