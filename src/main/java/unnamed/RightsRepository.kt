/*
 * Delegates rights checks to the local data source and, for a single user, combines five named
 * right lookups into one map keyed by right name.
 */
package unnamed

import java.util.HashMap
import io.reactivex.Single
import io.reactivex.functions.Function5

class RightsRepository(private val rightsLocalDS: RightsLocalDataSource) {

    fun hasRights(type: String): Single<Boolean> {
        return rightsLocalDS.hasRights(type)
    }

    fun hasRights(userId: Int, type: String): Single<Boolean> {
        return rightsLocalDS.hasRights(userId, type)
    }

    /**
     * Creates a rights "Map" of the given user for the main rights types
     */
    fun getRightsMap(userId: Int) : Single<Map<String, Boolean>> {
        // zip emits only after all five lookups have succeeded. If any one fails, the whole Single
        // fails and no partial map is produced.
        return Single.zip(
                hasRights(userId, "my_mcook"),
                hasRights(userId, "dine_in_orders"),
                hasRights(userId, "takeaway_orders"),
                hasRights(userId, "home_delivery_orders"),
                hasRights(userId, "my_orders"),
                Function5 { hasMyMcook, hasDineInOrd, hasTakeawayOrd, hasHomeDelOrd, hasMyOrd ->
                    val rightsMap = HashMap<String, Boolean>()
                    // Each key is the same string that was queried above, so callers read a right
                    // back by the name it was fetched with.
                    rightsMap.put("my_mcook", hasMyMcook)
                    rightsMap.put("dine_in_orders", hasDineInOrd)
                    rightsMap.put("takeaway_orders", hasTakeawayOrd)
                    rightsMap.put("home_delivery_orders", hasHomeDelOrd)
                    rightsMap.put("my_orders", hasMyOrd)
                    rightsMap
                }
        )
    }
}
