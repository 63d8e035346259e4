/*
 * Intercepts calls on a hooked binder interface and passes PendingIntent details to registered
 * listeners. A static BinderHook is built with callback, whose beforeInvoke dispatches by method
 * name either to onDetailsCall or to onResultCall. The hook is installed when the first listener
 * is added and restored when the listener list becomes empty. The registed flag prevents a
 * repeated register or restore. Adding, removing and clearing listeners are synchronized on the
 * class.
 */
package com.tencent.bugly.proguard;

import android.app.PendingIntent;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 拦截相关方法调用，并把其中的PendingIntent信息分发给监听者
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PendingIntentHook {

    public static final String EMPTY_STRING = "";

    /**
     * Set to true after hook.register is called, whatever it returned, and reset only after the
     * list empties and restore is called.
     */
    public static boolean registed = false;

    public static List<PendingIntentListener> listeners = new ArrayList<>();

    public static BinderHook hook;

    /**
     * 方法调用拦截器；
     */
    public static BinderHook.BinderInterceptor callback = new BinderHook.BinderInterceptor() {
        // Only the two matched method names trigger dispatch; calls to any other method are
        // ignored here.
        @Override
        public void beforeInvoke(Method method, Object[] args) {
            if (StringDecoder.xorDecode("").intern().equals(method.getName())) {
                onDetailsCall(args);
            } else if (StringDecoder.xorDecode("").intern().equals(method.getName())) {
                onResultCall(args);
            }
        }

        @Nullable
        @Override
        public Object intercept(Object proxy, Method method, Object[] args) {
            return null;
        }
    };

    static {
        hook = new BinderHook(
            StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), callback
        );
    }

    /**
     * 拦截到调用后的监听者，在回调侧不要执行耗时操作；
     */
    public interface PendingIntentListener {

        @AnyThread
        void onIntentDetails(PendingIntentEntry entry, long start, float interval);

        @AnyThread
        void onIntentResult(int hash, PendingIntent pendingIntent);
    }

    public static void register() {
        // Does nothing when already registered or when no listener exists; addListener calls it
        // right after adding, so the list is non-empty then.
        if (registed) {
            return;
        }
        if (listeners.isEmpty()) {
            return;
        }
        // The flag is set even when the result is false, so later addListener calls do not retry
        // registration.
        boolean registerResult = hook.register();
        BuglyLog2.info(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), registerResult);
        registed = true;
    }

    public static void onDetailsCall(Object[] args) {
        dispatchIntentDetails(args);
    }

    public static void unregister() {
        if (!registed) {
            return;
        }
        // Restores only after the last listener is gone; while any listener remains, the hook
        // stays installed.
        if (!listeners.isEmpty()) {
            return;
        }
        boolean restoreResult = hook.restore();
        BuglyLog2.info(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern(), restoreResult);
        registed = false;
    }


    public static synchronized void addListener(PendingIntentListener entry) {
        if (entry == null) {
            return;
        }

        // Duplicates are rejected by equals, so each listener gets each event once.
        if (listeners.contains(entry)) {
            return;
        }
        listeners.add(entry);
        register();
    }

    public static synchronized void removeListener(PendingIntentListener entry) {
        if (entry == null) {
            return;
        }
        // Removing an unknown listener is harmless; unregister still runs and restores only if the
        // list is empty.
        listeners.remove(entry);
        unregister();
    }

    public static synchronized void clearListeners() {
        listeners.clear();
        unregister();
    }

    public static void dispatchIntentDetails(Object[] args) {
        PendingIntentEntry entry = new PendingIntentEntry();
        // -1 marks start and interval as unknown when no argument of the matched class appears or
        // reflection fails.
        long start = -1L;
        float interval = -1;
        if (args != null) {
            // Every matching argument is read, so if several match, the last one's values win.
            for (Object arg : args) {
                if (arg != null && StringDecoder.xorDecode("").intern().equals(arg.getClass().getName())) {
                    try {
                        Method method1 = arg.getClass().getDeclaredMethod(StringDecoder.xorDecode("").intern(), null);
                        method1.setAccessible(true);
                        // The getters must return a boxed Long and a boxed Float. Any failure is
                        // caught and logged, and values already assigned stay in place.
                        start = (Long) method1.invoke(arg, null);

                        Method method2 = arg.getClass().getDeclaredMethod(StringDecoder.xorDecode("").intern(), null);
                        method2.setAccessible(true);
                        interval = (Float) method2.invoke(arg, null);
                    } catch (Throwable e) {
                        BuglyLog2.errorWithThrowable(StringDecoder.xorDecode("").intern(), e,
                            "");
                    }
                }
            }
            if (args.length > 1) {
                if (args[1] != null && StringDecoder.xorDecode("").intern().equals(args[1].getClass().getName())) {
                    // The request code is the argument's hash, taken only when its class name
                    // matches.
                    entry.requestCode = args[1].hashCode();
                }
            }
            if (args.length > 2) {
                if (args[2] != null && StringDecoder.xorDecode("").intern().equals(args[2].getClass().getName())) {
                    entry.pendingIntent = (PendingIntent) args[2];
                }
            }
        }

        // Listeners are called only when a PendingIntent was found or the request code is nonzero,
        // so a matched argument whose hash is 0 and no PendingIntent produces no call.
        if (entry.pendingIntent != null || entry.requestCode != 0) {
            for (PendingIntentListener listener : listeners) {
                listener.onIntentDetails(entry, start, interval);
            }
        }
    }

    public static void onResultCall(Object[] args) {
        dispatchPendingIntent(args);
    }

    public static void dispatchPendingIntent(Object[] args) {
        if (args == null) {
            return;
        }
        // A null or empty argument array produces no callback.
        if (args.length < 1) {
            return;
        }
        // A non-null first argument wins: listeners get its hash with a null PendingIntent. Only
        // when it is null is the second argument checked and passed with hash 0.
        if (args[0] != null) {
            // int操作
            for (PendingIntentListener listener : listeners) {
                listener.onIntentResult(args[0].hashCode(), null);
            }
        } else if (args.length > 1 && args[1] != null && StringDecoder.xorDecode("").intern().equals(args[1].getClass().getName())) {
            // PendingIntent操作
            for (PendingIntentListener listener : listeners) {
                listener.onIntentResult(0, (PendingIntent) args[1]);
            }
        }
    }
}
