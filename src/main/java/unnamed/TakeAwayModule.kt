/*
 * Dagger bindings for the takeaway data path: Retrofit builds the API service and the repository
 * wraps it.
 */
package unnamed

import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class TakeAwayModule {


    @Provides
    fun provideTakeawayRepository(takeawayApiService: TakeawayApiService): TakeAwayRepository {
        return TakeAwayRepositoryImpl(takeawayApiService)
    }

    @Provides
    fun provideTakeawayApiService(retrofit: Retrofit): TakeawayApiService {
        return retrofit.create(TakeawayApiService::class.java)
    }
}
