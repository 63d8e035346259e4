/*
 * Connects cast sessions to media notifications. register adds one listener to the shared cast
 * context's session manager. Each started or resumed session gets a new MediaNotificationManager
 * attached to its remote media client and cast device. Suspending or ending the session detaches
 * that manager and drops it. At most one manager is held, because attach first detaches any
 * earlier one.
 */
package cast.notification;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.internal.cast.d0;

// The cast context's session listener: a started or resumed cast session gets the media session
// and media notification (MediaNotificationManager); they go when it is suspended or ends.
public final class CastSessionNotifications implements SessionManagerListener<CastSession> {
    private final Context context;
    private final CastOptions castOptions;
    /**
     * The manager for the current session, or null when none is attached.
     */
    MediaNotificationManager manager;

    private CastSessionNotifications(Context context, CastOptions castOptions) {
        this.context = context;
        this.castOptions = castOptions;
    }

    // Started with the app; does nothing while no cast context has been set up.
    public static void register(Context context) {
        CastContext castContext = CastContext.getSharedInstance();
        if (castContext == null) {
            return;
        }
        // The listener keeps the application context rather than the caller's, so it holds no
        // Activity.
        castContext.getSessionManager().addSessionManagerListener(
                new CastSessionNotifications(context.getApplicationContext(), castContext.getCastOptions()),
                CastSession.class);
    }

    private void attach(CastSession session) {
        // Detaches any leftover manager with reason 0 first, so a resume with no suspend before it
        // never leaves two managers attached.
        detach(0);
        manager = new MediaNotificationManager(context, castOptions, new d0());
        manager.attachToSession(session.getRemoteMediaClient(), session.getCastDevice());
    }

    private void detach(int reason) {
        if (manager != null) {
            manager.detachFromSession(reason);
            manager = null;
        }
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        attach(session);
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        attach(session);
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
        // The suspend reason is passed to the manager, while ending always detaches with 0.
        detach(reason);
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        detach(0);
    }

    /**
     * The starting, ending, resuming and failure callbacks do nothing. Only started, resumed,
     * suspended and ended change the manager.
     */
    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
    }
}
