/*
 * Keeps four raw Function instances that ignore their argument and build a new empty collection
 * per call; only the identity-map factory, whose map compares keys by reference rather than
 * equals, is exposed.
 */
package app.util4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.function.Function;

public abstract class CollectionFactories {
    private static final Function listFactory = (ignored) -> new ArrayList();
    private static final Function setFactory = (ignored) -> new HashSet();
    private static final Function mapFactory = (ignored) -> new HashMap();
    private static final Function identityMapFactory = (ignored) -> new IdentityHashMap();

    public static Function getIdentityMapFactory() {
        return identityMapFactory;
    }
}
