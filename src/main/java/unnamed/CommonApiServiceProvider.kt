/*
 * Builds the Retrofit implementation of CommonApiService from the caller's Retrofit instance.
 */
package unnamed

import retrofit2.Retrofit

class CommonApiServiceProvider {

    fun createCommonApiService(retrofit: Retrofit): CommonApiService {
        return retrofit.create(CommonApiService::class.java)
    }
}
