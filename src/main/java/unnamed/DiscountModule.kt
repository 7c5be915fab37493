/*
 * Dagger module creating the Retrofit-backed DiscountApiService and binding DiscountRepository to
 * DiscountRepoImpl; neither is scoped, so each injection gets a new instance.
 */
package unnamed

import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class DiscountModule {

    @Provides
    fun provideDiscountApi(retrofit: Retrofit): DiscountApiService {
        return retrofit.create(DiscountApiService::class.java)
    }

    @Provides
    fun provideDiscountRepository(discountRepoLocalImpl: DiscountLocalDataSource,
                                  discountApiDataSource: DiscountApiDataSource): DiscountRepository {
        return DiscountRepoImpl(discountRepoLocalImpl, discountApiDataSource)
    }
}
