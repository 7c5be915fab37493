package com.bratarel.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One entry of the restaurant's tax_structure list: a tax name, its value and its type.
 */
data class TaxStructure(
        @Expose
        @SerializedName(value = "name")
        var name: String? = null,
        @Expose
        @SerializedName(value = "value")
        var value: Double? = null,
        @Expose
        @SerializedName(value = "type")
        var type: String? = null)
