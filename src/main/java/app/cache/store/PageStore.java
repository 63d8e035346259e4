/*
 * Contract for storing and fetching page entries by path, plus release to let an implementation
 * let go of its resources.
 */
package app.cache.store;

import app.common.PageEntry;

public interface PageStore {

    PageEntry get(String path);

    void put(String path, PageEntry page);

    void release();
}
