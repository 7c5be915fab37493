package unnamed

import dagger.Module
import dagger.Provides

@Module
class TakeAwayModule {


    /**
     * No scope annotation is applied, so each injection builds a new repository.
     */
    @Provides
    fun provideTakeawayRepository(takeawayApiService: TakeawayApiService): TakeAwayRepository {
        return TakeAwayRepositoryImpl(takeawayApiService)
    }

    @Provides
    fun provideTakeawayApiService(retrofit: bli): TakeawayApiService {
        return retrofit.a(TakeawayApiService::class.java)
    }
}
