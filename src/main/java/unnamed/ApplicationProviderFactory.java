/*
 * Dagger factory that builds a SessionPreferences from the Application supplied by the injected
 * provider.
 */
package unnamed;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationProviderFactory implements Factory<SessionPreferences> {
    private final Provider<Application> applicationProvider;

    public ApplicationProviderFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public SessionPreferences newInstance() {
        return new SessionPreferences(applicationProvider.get());
    }

    @Override
    public SessionPreferences get() {
        // No caching here: every get call constructs a new SessionPreferences.
        return newInstance();
    }

    public static ApplicationProviderFactory create(Provider<Application> applicationProvider) {
        return new ApplicationProviderFactory(applicationProvider);
    }
}
