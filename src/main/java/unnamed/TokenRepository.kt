package unnamed

import com.bratarel.commons.rest.response.TokenResponse
import io.reactivex.Single

/**
 * Fetches token from remote source.
 */
class TokenRepository(
        private val commonApiService: CommonApiService) {

    /**
     * Fetches token. Emits the token response, or an error if the API call failed.
     */
    fun fetchToken(): Single<TokenResponse> {
        // TokenResponseMapper throws for any status other than "success", failing the fetch.
        return commonApiService.getToken().map(TokenResponseMapper)
    }
}
