package app.pool;

import apkmanager.stringen.v1.H7d278fb7;

/**
 * Guard helper for guarded reuse of objects.
 */
public abstract class ReuseGuard {
    private ReuseGuard() {
        // Hide constructor
    }

    /**
     * Creates a new instance.
     *
     * @return A new guard instance.
     */
    public static ReuseGuard create() {
        return new ReuseGuardImpl();
    }

    abstract void setReleased(boolean released);

    /**
     * Asserts that the instance is currently not released.
     *
     * @throws IllegalStateException When instance is released.
     */
    public abstract void assertNotReleased();

    private static class ReuseGuardImpl extends ReuseGuard {
        private volatile boolean released;

        ReuseGuardImpl() {
            super();
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void assertNotReleased() {
            if (released) {
                throw new IllegalStateException(H7d278fb7._se_v1("").intern());
            }
        }
    }
}
