package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import apkmanager.stringen.v1.H7d278fb7;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates object pools that build new items through a {@link Factory} and reset released items
 * through a {@link Resetter}.
 */
public abstract class ObjectPools {

    private static final Resetter noOpResetter = o -> {};

    /**
     * Interface definition for a callback to be invoked when an item is released back to the pool.
     */
    public interface Resetter {
        /**
         * Called when an object is returned to the pool so that any objects or data contained should
         * be cleared.
         *
         * @param item An instance returned to the pool.
         */
        void reset(Object item);
    }

    private static Pools.Pool wrapWithDefaultResetter(
            Pools.Pool pool, Factory factory) {
        return newPool(pool, factory, defaultResetter());
    }

    private static Pools.Pool newPool(Pools.Pool pool,
                                                  Factory factory, Resetter resetter) {
        return new PoolImpl(pool, factory, resetter);
    }

    private static Resetter defaultResetter() {
        return noOpResetter;
    }

    /**
     * Interface definition for a callback to be invoked to create a new instance of the object in
     * the pool when the pool is empty.
     */
    public interface Factory {
        /**
         * Called when the pool is empty and a new instance is needed.
         *
         * @return a new instance.
         */
        Object create();
    }

    /**
     * Implemented by pooled objects that require guarded reuse checks.
     */
    public interface Guarded {
        /**
         * Returns an object for checking reused instances.
         *
         * @return The guard to check for reuse.
         */
        ReuseGuard getGuard();
    }

    /**
     * Creates a new pool with a {@link Pools.SynchronizedPool} background pool and the given {@link Factory}.
     *
     * @param maxPoolSize The size of the pool.
     * @param factory     The factory for creating new instances when the pool is empty.
     * @return the new pool.
     */
    public static Pools.Pool create(int maxPoolSize, Factory factory) {
        Pools.Pool pool = new Pools.SynchronizedPool(maxPoolSize);
        return wrapWithDefaultResetter(pool, factory);
    }

    /**
     * Creates the default pool with a {@link Pools.SynchronizedPool} background pool with default {@link Factory}.
     * The {@link Factory} creates empty {@link java.util.ArrayList}s
     *
     * @return the new default pool.
     */
    public static Pools.Pool createDefault() {
        return createListPool(20);
    }

    /**
     * Creates a pool for object lists that are cleared when released.
     *
     * @param maxPoolSize The max size of the pool.
     * @return a pool of lists.
     */
    public static Pools.Pool createListPool(int maxPoolSize) {
        return newPool(new Pools.SynchronizedPool(maxPoolSize), new Factory() {
            @Override
            public List create() {
                return new ArrayList<>();
            }
        }, new Resetter() {
            @Override
            public void reset(Object item) {
                final List list = (List) item;
                clearList(list);
            }
            public void clearList(List list) {
                list.clear();
            }
        });
    }

    private static final class PoolImpl implements Pools.Pool {
        private final Pools.Pool pool;
        private final Factory factory;
        private final Resetter resetter;

        PoolImpl(Pools.Pool pool, Factory factory, Resetter resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object acquire() {
            Object result = pool.acquire();
            if (result == null) {
                result = factory.create();
                String tag = H7d278fb7._se_v1("").intern();
                if (Log.isLoggable(tag, Log.VERBOSE)) {
                    Log.v(tag, H7d278fb7._se_v1("").intern() + String.valueOf(result.getClass()));
                }
            }
            if (result instanceof Guarded) {
                ((Guarded) result).getGuard().setReleased(false);
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean release(Object element) {
            if (element instanceof Guarded) {
                ((Guarded) element).getGuard().setReleased(true);
            }
            resetter.reset(element);
            return pool.release(element);
        }
    }

}
