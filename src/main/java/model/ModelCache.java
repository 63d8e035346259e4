package model;

/**
 * Loaded on a background thread at start-up. Nothing in the first commit reads from this cache
 * or says what it holds, so load() has nothing to fill.
 */
public class ModelCache {
    private static final ModelCache INSTANCE = new ModelCache();

    private ModelCache() {
    }

    public static ModelCache getInstance() {
        return INSTANCE;
    }

    public void load() {
    }
}
