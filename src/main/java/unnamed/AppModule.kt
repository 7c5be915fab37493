/*
 * Dagger module exposing the application context and a singleton MachineRepository, both derived
 * from the Application bound on the component builder.
 */
package unnamed

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule {

    @Provides
    @Singleton
    fun provideContext(application: Application): Context {
        return application.applicationContext
    }

    @Provides
    @Singleton
    fun provideDbManager(application: Application): MachineRepository {
        return MachineRepository.getInstance(application)
    }
}
