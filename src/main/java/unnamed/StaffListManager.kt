/*
 * Process-wide cache of the staff list: once a repository is set, the first successful fetch is
 * stored by a side-effect consumer, and later calls return that stored list without asking the
 * repository again.
 */
package unnamed

import com.bratarel.models.StaffUser
import io.reactivex.Observable
import io.reactivex.functions.Consumer

object StaffListManager {
    private var staffRepository: StaffRepository? = null
    /**
     * An empty list counts as not loaded, so getStaffList goes back to the repository.
     */
    private var staffList = listOf<StaffUser>()

    fun setStaffRepository(staffRepository: StaffRepository) {
        this.staffRepository = staffRepository
    }

    // Serves the cached list once loaded, otherwise fetches it and caches the result
    fun getStaffList(): Observable<List<StaffUser>> {
        if (staffRepository != null) {
            if (staffList.isNotEmpty()) {
                return Observable.just(staffList)
            }
            // The cache is written only when a caller subscribes to this Observable and it emits.
            return staffRepository!!.getStaffList().doOnNext(StaffListSaver)
        } else {
            return Observable.error(Throwable("Please call initialize() first"))
        }
    }

    private object StaffListSaver : Consumer<List<StaffUser>> {
        override fun accept(it: List<StaffUser>?) {
            saveStaffList(it!!)
        }

        private fun saveStaffList(list: List<StaffUser>) {
            staffList = list
        }
    }
}
