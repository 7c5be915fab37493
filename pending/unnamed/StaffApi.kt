package unnamed

import com.bratarel.staff.rest.model.StaffListResponse

interface StaffApi {
    /**
     * The path used to fetch staff details.
     */
    @bmk(a = "get_staff_details")
    fun getStaffDetails(): azk<StaffListResponse>
}
