/*
 * A PageStore that keeps nothing: get always returns null, and put and release have no effect.
 */
package app.cache.store;

import app.common.PageEntry;

public class EmptyPageStore implements PageStore {

    @Override
    public PageEntry get(String path) {
        return null;
    }

    @Override
    public void put(String path, PageEntry page) {

    }

    @Override
    public void release() {

    }
}
