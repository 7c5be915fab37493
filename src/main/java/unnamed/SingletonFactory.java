package unnamed;

import dagger.internal.Factory;

/**
 * Only the factory is a singleton; every get() call returns a new JsonConverter.
 */
public final class SingletonFactory implements Factory<JsonConverter> {
    @Override
    public JsonConverter get() {
        return newProvider();
    }

    public JsonConverter newProvider() {
        return new JsonConverter();
    }

    private static final SingletonFactory INSTANCE = new SingletonFactory();

    public static SingletonFactory getInstance() {
        return INSTANCE;
    }
}
