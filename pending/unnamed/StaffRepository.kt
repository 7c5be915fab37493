package unnamed

import com.bratarel.models.StaffUser

/**
 * StaffListManager needs one of these set before any fetch.
 */
interface StaffRepository {
    fun getStaffList(): azk<List<StaffUser>>
}
