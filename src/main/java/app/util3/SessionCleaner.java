package app.util3;

/**
 * Called last when a session is torn down (after the store, the user settings and the IM
 * connection are released). The first commit names no further session state for it to clear.
 */
public class SessionCleaner {
    private static final SessionCleaner INSTANCE = new SessionCleaner();

    private SessionCleaner() {
    }

    public static SessionCleaner getInstance() {
        return INSTANCE;
    }

    public void cleanUp() {
    }
}
