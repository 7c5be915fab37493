package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Rights information
 */
data class RightsType (
        @field:SerializedName(value = "id") var id: Int? = null,
        @field:SerializedName(value = "parent_id") var parentId: Int? = null,
        @field:SerializedName(value = "name") var name: String? = null,
        @field:SerializedName(value = "short_code") var shortCode: String? = null,
        @field:SerializedName(value = "attributes") var attributes: String? = null,
        @field:SerializedName(value = "type") var type: Int? = null,
        @field:SerializedName(value = "action_type") var actionType: Int? = null,
        @field:SerializedName(value = "status") var status: Int? = null
)
