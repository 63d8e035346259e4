// Stand-in for the phone's cast service (Google Play services), which Robolectric does not have:
// it installs a CastContext with the given options whose SessionManager keeps its listeners and
// starts and ends sessions on a CastReceiverSession. The library's CastContext and CastSession
// can only be built by Play services, so they are allocated without their constructors and
// given the fields that their getters read (cast framework 22.1.0).
package cast.device;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class CastServiceStandIn {
    private CastServiceStandIn() {
    }

    public static StandInSessionManager install(Context context, CastOptions options) {
        StandInSessionManager sessionManager = new StandInSessionManager(context);
        CastContext castContext = allocate(CastContext.class);
        set(CastContext.class, castContext, "zze", context);
        set(CastContext.class, castContext, "zzk", options);
        set(CastContext.class, castContext, "zzg", sessionManager);
        set(CastContext.class, null, "zzd", castContext);
        return sessionManager;
    }

    public static void uninstall() {
        set(CastContext.class, null, "zzd", null);
    }

    public static final class StandInSessionManager extends SessionManager {
        private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
        private CastSession current;
        private int sessionCount;

        StandInSessionManager(Context context) {
            super(null, context);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            // Unlike the framework, which rejects a null listener, a null is silently ignored
            // here, and a listener is kept only if CastSession fits its session type.
            if (listener != null && type.isAssignableFrom(CastSession.class)) {
                listeners.add((SessionManagerListener<CastSession>) listener);
            }
        }

        @Override
        public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            listeners.remove(listener);
        }

        @Override
        public CastSession getCurrentCastSession() {
            return current;
        }

        @Override
        public Session getCurrentSession() {
            return current;
        }

        /** The user picked a device: a session starts on it with the given media session. */
        public CastSession connect(CastDevice device, CastReceiverSession mediaSession) {
            CastSession session = allocate(CastSession.class);
            set(CastSession.class, session, "zzk", device);
            set(CastSession.class, session, "zzj", mediaSession);
            current = session;
            // Session ids are a plain counter, "1" for the first connect, "2" for the next, and so
            // on.
            String sessionId = String.valueOf(++sessionCount);
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                listener.onSessionStarting(session);
            }
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                listener.onSessionStarted(session, sessionId);
            }
            return session;
        }

        /** The connection to the device dropped for a while. */
        public void suspend(int reason) {
            if (current == null) {
                return;
            }
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                listener.onSessionSuspended(current, reason);
            }
        }

        @Override
        public void endCurrentSession(boolean stopCasting) {
            CastSession session = current;
            if (session == null) {
                return;
            }
            if (stopCasting && session.getRemoteMediaClient() != null) {
                session.getRemoteMediaClient().stop();
            }
            // Both callbacks run before this method returns, with error code 0, whereas the
            // framework ends the session through Play services and reports it later.
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                listener.onSessionEnding(session);
            }
            current = null;
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                listener.onSessionEnded(session, 0);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T allocate(Class<T> type) {
        try {
            Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> owner, Object target, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
