/*
 * Retrofit interface for the customer endpoints, each sent as a form-encoded POST.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Customer module API
 */
interface CustomerApiService {

    /**
     * Each map entry becomes one form field, so keys left out by AddCustomerRequest.toMap are not
     * sent.
     */
    @FormUrlEncoded
    @POST(value = "add_customer")
    fun addCustomer(@FieldMap fields: Map<String, String>): Observable<AddCustomerResponse>

    /**
     * The number goes out as the phone_no form field.
     */
    @FormUrlEncoded
    @POST(value = "get_customer_details")
    fun getCustomerDetails(@Field(value = "phone_no") mobileNumber: String)
            : Single<ApiResponse<CustomerDataResponse>>
}
