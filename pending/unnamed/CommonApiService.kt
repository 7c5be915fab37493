package unnamed

import com.bratarel.commons.rest.response.TokenResponse

interface CommonApiService {

    /**
     * Returns the raw response; status checking is left to TokenResponseMapper.
     */
    @bmb(a = "token")
    fun getToken(): azq<ApiResponse<TokenResponse>>
}
