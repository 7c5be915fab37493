/*
 * Retrofit interface that fetches a wrapped TokenResponse with one GET.
 */
package unnamed

import com.bratarel.commons.rest.response.TokenResponse
import io.reactivex.Single
import retrofit2.http.GET

interface CommonApiService {

    @GET(value = "token")
    fun getToken(): Single<ApiResponse<TokenResponse>>
}
