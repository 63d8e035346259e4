package net;

import app.net.SimpleCallback;

/**
 * Result callback of the app's API calls: the same shape as {@link SimpleCallback}, so the models
 * that take a SimpleCallback take it too.
 */
public interface ApiCallback<T> extends SimpleCallback<T> {
}
