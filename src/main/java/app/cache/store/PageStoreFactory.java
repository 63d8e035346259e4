/*
 * Static factory choosing between the no-op store and the SQLite-backed store, which is built from
 * a context.
 */
package app.cache.store;

import android.content.Context;

public abstract class PageStoreFactory {

    public static PageStore newEmpty() {
        return new EmptyPageStore();
    }

    public static PageStore create(Context appContext) {
        return new SqlPageStore(appContext);
    }
}
