package unnamed

import io.reactivex.Single

/**
 * Repository to fetch reasons from local DB
 */

class ReasonRepository(private val dbManager: MachineRepository) {
    /**
     * Returns DbManager's Single unchanged; callers pick threads, as ReasonDialog does.
     */
    fun getReasons(reasonEnum: ReasonType): Single<List<Reason>> {
        return dbManager.getReasons(reasonEnum)
    }
}
