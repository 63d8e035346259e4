package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.meta.InspectUUID;

import java.util.ArrayList;
import java.util.List;

/** The listeners the host hands to the monitor's plugins, kept in one registry. */
public class PluginTypes {

    /** A listener the host registers with the monitor. */
    public interface Plugin {
    }

    /** Takes the listeners a TypedListenerAdapter accepts (record) or rejects (discard). */
    public interface RecordSink {
        void record(Plugin plugin);

        void discard(Plugin plugin);
    }

    /** Told while a watched object is checked, asked whether a lingering one is a leak, and which objects to skip. */
    public interface LeakListener extends Plugin {
        void onCheckingLeaked(int waitedSeconds, String uuid);

        /** True: the object counts as leaked and its heap is dumped. */
        boolean onLeaked(InspectUUID uuid);

        /** True: the object is not watched. */
        boolean onFilter(Object watched);
    }

    /** Told the oversized bitmaps found in a view tree. */
    public interface ReportListener extends Plugin {
        void onReport(List<ReportItem> items);
    }

    /** Asked before a scene's heap dump whether a dump may be taken at that time. */
    public interface SamplingConfig extends Plugin {
        boolean isAllowed(long timeMillis);
    }

    public static final class ConfigHolder {
        public static final ConfigHolder INSTANCE = new ConfigHolder();

        /** The leak listener the host set, if any. */
        public static final ConfigHolder leakListenerHolder = INSTANCE;

        private final ArrayList<Plugin> plugins = new ArrayList<>();

        /** The host's listeners come in here. */
        public synchronized void register(Plugin plugin) {
            if (plugin != null && !plugins.contains(plugin)) {
                plugins.add(plugin);
            }
        }

        public synchronized List<Plugin> getPlugins() {
            return new ArrayList<>(plugins);
        }

        /** The last leak listener registered, or null. */
        public synchronized LeakListener getListener() {
            for (int i = plugins.size() - 1; i >= 0; i--) {
                if (plugins.get(i) instanceof LeakListener) {
                    return (LeakListener) plugins.get(i);
                }
            }
            return null;
        }

        /** The last dump-time filter registered, or null. */
        public synchronized SamplingConfig get() {
            for (int i = plugins.size() - 1; i >= 0; i--) {
                if (plugins.get(i) instanceof SamplingConfig) {
                    return (SamplingConfig) plugins.get(i);
                }
            }
            return null;
        }
    }
}
