/*
 * Retrofit endpoint declaring a POST that streams the staff list response.
 */
package unnamed

import com.bratarel.staff.rest.model.StaffListResponse
import io.reactivex.Observable
import retrofit2.http.POST

interface StaffApi {
    @POST(value = "get_staff_details")
    fun getStaffDetails(): Observable<StaffListResponse>
}
