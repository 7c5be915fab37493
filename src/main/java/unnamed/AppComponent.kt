/*
 * Dagger root component at singleton scope that assembles the listed modules. Callers pass the
 * Application and an AppModule to its builder, call build, and use the result to inject the
 * application class.
 */
package unnamed

import android.app.Application
import com.bratarel.MCookApp
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Component(modules = [
    AppModule::class,
    ApiModule::class,
    CommonApiServiceProvider::class,
    OrderRepositoryFactory::class,
    DiscountModule::class,
    TakeAwayModule::class,
    DiscountModule::class,
    DatabaseModule::class
])
@Singleton
interface AppComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun setApplication(application: Application): Builder
        fun setModule(module: AppModule): Builder
        fun build(): AppComponent
    }

    fun inject(mCookApp: MCookApp)

}
