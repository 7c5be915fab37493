/*
 * Fetches staff details through the Retrofit staff service and unwraps the response, turning a
 * missing or empty list into an error.
 */
package unnamed

import com.bratarel.models.StaffUser
import com.bratarel.staff.rest.model.StaffListResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class StaffRepositoryImpl : StaffRepository {

    override fun getStaffList(): Observable<List<StaffUser>> {
        return PreferenceStore.getStaffApiService().getStaffDetails().flatMap(StaffListMapper)
    }

    private object StaffListMapper : Function<StaffListResponse, Observable<List<StaffUser>>> {
        override fun apply(t: StaffListResponse): Observable<List<StaffUser>> {
            val staffList = t.staffList
            // Null and empty both fail, so subscribers never receive an empty list from here.
            return if (staffList != null && staffList.isNotEmpty()) Observable.just(t.staffList)
            else Observable.error(ApiException("No staff list found."))
        }
    }
}
