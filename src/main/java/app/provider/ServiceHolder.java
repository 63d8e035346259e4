/*
 * Holds one process-wide Delegate, created as a DefaultDelegate when the class loads, and returns
 * it from getDelegate.
 */
package app.provider;

import app.delegate.Delegate;
import app.delegate.DefaultDelegate;

public final class ServiceHolder {

    public static final ServiceHolder instance = new ServiceHolder();

    private ServiceHolder() {
    }

    private static Delegate delegate = new DefaultDelegate();

    public static final Delegate getDelegate() {
        return delegate;
    }
}
