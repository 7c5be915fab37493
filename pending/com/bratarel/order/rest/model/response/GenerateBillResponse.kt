package com.bratarel.order.rest.model.response

import unnamed.ade
import unnamed.adg

/**
 * billData has no default, so every construction must supply it; result starts empty and msg null.
 */
data class GenerateBillResponse(@ade @adg(a = "result") var result: String = "",
                                @ade @adg(a = "msg") var msg: String? = null,
                                @ade @adg(a = "data") var billData: Any)
