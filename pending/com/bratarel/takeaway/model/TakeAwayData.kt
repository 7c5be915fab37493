package com.bratarel.takeaway.model

import unnamed.adg

/**
 * Unlike StaffListResponse.staffList, takeAways is declared non-null.
 */
data class TakeAwayData(@adg(a = "orders")
                        var takeAways: List<TakeAway>)
