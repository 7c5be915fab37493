/*
 * Gson-mapped machine record whose printer settings sit as a JSON string inside data. The
 * ipAddress, printerConstant and printerType getters parse that string again on every read. Their
 * backing fields are never read.
 */
package com.bratarel.models

import org.json.JSONObject
import com.google.gson.annotations.SerializedName

class Machine {
    @SerializedName("id")
    var id: Int ?=null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("data")
    var data:String ?=null

    @SerializedName("user_id")
    var userId:String ?=null

    @SerializedName("kot_json_app")
    var kotJson: String? = null

    @SerializedName("bill_json_app")
    var billJson: String? = null

    /**
     * Defaults to the printer type's value when the JSON has no type key.
     */
    @SerializedName("type")
    var type: String = MachineType.PRINTER.value

    // The stored value is only written; reads are always derived from the JSON in data.
    var ipAddress:String? = null
        get() =  data?.let {
            // Reads as an empty string when data is null, not valid JSON, or lacks printIp.
            try { JSONObject(it).optString("printIp", "") }
            catch (e: Exception) { e.printStackTrace();""}
        } ?: ""

    var printerConstant: Int? = null
        get() =  data?.let {
            // Returns -1 if the key is missing, but null if data is null or unparsable.
            try { JSONObject(it).optInt("printerConstant", -1) }
            catch (e: Exception) { null }
        }

    var printerType: String? = null
        get() =  data?.let {
            // Falls back to null when the key is absent.
            try { JSONObject(it).optString("type", null) }
            catch (e: Exception) { null }
        }
}
