package unnamed

import com.bratarel.models.StaffUser
import com.bratarel.staff.rest.model.StaffListResponse

class StaffRepositoryImpl : StaffRepository {

    override fun getStaffList(): azk<List<StaffUser>> {
        return PreferenceStore.getStaffApiService().getStaffDetails().a(StaffListMapper)
    }

    private object StaffListMapper : bap<StaffListResponse, azk<List<StaffUser>>> {
        override fun apply(t: StaffListResponse): azk<List<StaffUser>> {
            val staffList = t.staffList
            // A null or empty staff list becomes an ApiException, so callers never receive an
            // empty list.
            return if (staffList != null && staffList.isNotEmpty()) azk.b(t.staffList)
            else azk.b(ApiException("No staff list found."))
        }
    }
}
