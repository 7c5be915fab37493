package unnamed

/**
 * Rights information
 */
data class RightsType (
        @field:adg(a = "id") var id: Int? = null,
        @field:adg(a = "parent_id") var parentId: Int? = null,
        @field:adg(a = "name") var name: String? = null,
        @field:adg(a = "short_code") var shortCode: String? = null,
        @field:adg(a = "attributes") var attributes: String? = null,
        @field:adg(a = "type") var type: Int? = null,
        @field:adg(a = "action_type") var actionType: Int? = null,
        @field:adg(a = "status") var status: Int? = null
)
