package app.util3;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * The start installs the app's crash handler on its own background thread, and an earlier test's
 * start has already installed the shared handler. A test that sets its own default handler waits
 * until the handler holds this test's application first; else the start's later init replaces the
 * test's handler, or takes the handler as its own earlier one.
 */
public final class StartCrashHandler {
    private StartCrashHandler() {
    }

    public static void await(Context app) throws Exception {
        Field contextRef = CrashHandler.class.getDeclaredField("contextRef");
        contextRef.setAccessible(true);
        for (int i = 0; i < 1000; i++) {
            WeakReference<?> installed = (WeakReference<?>) contextRef.get(CrashHandler.getInstance());
            if (installed != null && installed.get() == app) return;
            Thread.sleep(20);
        }
    }
}
