package unnamed

import com.bratarel.commons.rest.response.TokenResponse
import io.reactivex.functions.Function

/**
 * Maps back end response to token response. This should throw error if API call failed.
 */
internal object TokenResponseMapper : Function<ApiResponse<TokenResponse>, TokenResponse> {

    override fun apply(response: ApiResponse<TokenResponse>): TokenResponse {
        return mapToken(response)
    }

    private fun mapToken(response: ApiResponse<TokenResponse>): TokenResponse {
        // Exact, case-sensitive match: any other status, even "Success", throws with the server
        // message or a fallback.
        if (response.status != "success") {
            throw Exception(response.message
                    ?: "Something went wrong while trying to load token!")
        }
        return response.data
    }
}
