package unnamed;

import android.app.Application;

public final class ApplicationProviderFactory implements auy {
    private final bfy<Application> applicationProvider;

    public ApplicationProviderFactory(bfy<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    /**
     * Each call builds a new SessionPreferences; nothing is cached.
     */
    public SessionPreferences newInstance() {
        return new SessionPreferences(applicationProvider.b());
    }

    @Override
    public Object b() {
        // Delegates to newInstance.
        return newInstance();
    }

    public static ApplicationProviderFactory create(bfy<Application> applicationProvider) {
        return new ApplicationProviderFactory(applicationProvider);
    }
}
