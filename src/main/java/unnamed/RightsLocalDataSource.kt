package unnamed

import io.reactivex.Single

/**
* Local data source for the user's rights
*/
class RightsLocalDataSource(private val dbManager: MachineRepository) {

    /**
     * Checks if we have access to the rights type.
     *
     * @param type   type of the right
     * @return a single emitting <code>true</code> if the user has this right, <code>false</code> if not.
     */
    fun hasRights(type: String): Single<Boolean> {
        return dbManager.hasRight(type)
    }


    /**
     * Same check as above, but for the given user id; the lookup is left entirely to dbManager.
     */
    fun hasRights(userId: Int, type: String): Single<Boolean> {
        return dbManager.hasRightForUser(userId, type)
    }
}
