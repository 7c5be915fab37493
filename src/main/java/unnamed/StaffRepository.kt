/*
 * Abstraction over where staff users come from, read by StaffListManager.
 */
package unnamed

import com.bratarel.models.StaffUser
import io.reactivex.Observable

interface StaffRepository {
    fun getStaffList(): Observable<List<StaffUser>>
}
