/*
 * Exposes three time readings behind one interface that callers can implement or pass around.
 */
package app.util;

public interface Clock {
    long currentTimeMillis();

    long nanoTime();

    long elapsedRealtime();
}
