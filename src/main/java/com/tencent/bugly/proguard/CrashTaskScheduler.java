/*
 * Keeps a shared registry of EventCode listeners plus a set of watched names, and when a listener
 * whose name is watched is added, queues one delayed reflective call into CrashReport on the
 * monitor thread's looper. addMonitoredName must run before addListener for that listener to
 * trigger the call, since names added later are not checked against listeners already registered.
 * The handler is created on the first scheduling and reused, and the pending-message check merges
 * repeated triggers within the delay into one invocation. toJsonArray and hasMonitoredName both
 * read the same listener set.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.feedback.eup.CrashReport;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class CrashTaskScheduler{

    public static final String EMPTY_TEXT = "";
    public static final long DELAY_MILLIS = 10000L;
    public static CrashTaskScheduler instance;

    /**
     * Copy-on-write lets toJsonArray and hasMonitoredName iterate while listeners are added or
     * removed without a ConcurrentModificationException, and equal listeners are stored once.
     */
    public final Set<EventCode> listeners = new CopyOnWriteArraySet<>();
    public final Set<String> monitoredNames = new HashSet<>();

    public ReflectInvokeHandler handler = null;

    /**
     * Read once when the scheduler is built; the handler created by scheduleInvoke posts to this
     * looper.
     */
    public Looper looper = ThreadManager.getMonitorThreadLooper();

    public static CrashTaskScheduler getInstance() {
        if (instance == null) {
            synchronized (CrashTaskScheduler.class) {
                if (instance == null) {
                    instance = new CrashTaskScheduler();
                }
            }
        }
        return instance;
    }

    public void removeListener(EventCode listener) {
        this.listeners.remove(listener);
    }

    public void addMonitoredName(String name) {
        this.monitoredNames.add(name);
    }

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (EventCode errorInfo : this.listeners) {
            // Null entries are skipped, so the array length can be smaller than the set size.
            if (errorInfo != null) {
                array.put(errorInfo.toJson());
            }

        }
        return array;
    }

    public void addListener(EventCode listener) {
        if (listener != null) {
            this.listeners.add(listener);
            // Only the listener's name at the moment of adding is checked against the watched
            // names.
            if (this.monitoredNames.contains(listener.getName())) {
                scheduleInvoke();
            }
        }
    }

    /**
     * Scans the registered listeners' names, not monitoredNames; name must be non-null because
     * equals is called on it.
     */
    public boolean hasMonitoredName(String name) {
        for ( EventCode info : listeners ) {
            if (info != null && name.equals(info.getName())) {
                return true;
            }
        }
        return false;
    }

    public final void scheduleInvoke() {
        if (this.handler == null) {
            this.handler = new ReflectInvokeHandler(looper);
        }
        // Example: three watched listeners added within 10 seconds queue one message, so the
        // reflective call runs once, 10 seconds after the first trigger.
        if (!this.handler.hasMessages(ReflectInvokeHandler.WHAT_INVOKE)) {
            this.handler.sendEmptyMessageDelayed(ReflectInvokeHandler.WHAT_INVOKE, DELAY_MILLIS);
        }
    }

    public static class ReflectInvokeHandler extends Handler {
        public static final int WHAT_INVOKE = 1;

        public ReflectInvokeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String name = StringDecoder._se_v1("").intern();
            if (msg.what == WHAT_INVOKE) {
                try {
                    app.logging.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(),name);
                    // calls a private static method of CrashReport by reflection
                    Method method = CrashReport.class.getDeclaredMethod(name);
                    method.setAccessible(true);
                    // A null receiver works only because the target is static; any failure,
                    // including a missing method, is caught so the looper thread keeps running.
                    method.invoke(null);
                } catch (Throwable err) {
                }
            }
        }
    }
}
