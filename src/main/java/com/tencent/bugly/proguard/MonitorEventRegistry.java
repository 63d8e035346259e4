/*
 * Keeps one process-wide handler list in a_2, reached through a(); a(handler) adds handlers to it.
 */
package com.tencent.bugly.proguard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registry of the monitor's event handlers. */
public class MonitorEventRegistry {
    public static class a_2 {
        private static final a_2 INSTANCE = new a_2();
        private final List<MonitorEventHandler> handlers = new CopyOnWriteArrayList<>();

        public static a_2 a() {
            return INSTANCE;
        }

        public void a(MonitorEventHandler handler) {
            // Null and already present handlers are dropped, so adding one twice leaves a single
            // entry.
            if (handler != null && !handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }
}
