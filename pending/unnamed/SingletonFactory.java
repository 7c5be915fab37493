package unnamed;

/**
 * Only the factory is a singleton; every b() call returns a new JsonConverter.
 */
public final class SingletonFactory implements auy<JsonConverter> {
    @Override
    public JsonConverter b() {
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
