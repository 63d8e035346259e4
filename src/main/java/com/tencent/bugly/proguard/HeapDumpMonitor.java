/*
 * Plugin that starts and stops heap leak detection, with one shared instance held by a holder
 * class. start acts only when AndroidVersion.isOverL or ActivityMonitor.getEnabled is true, and
 * only when the selected heap dumper is a ForkJvmHeapDumper. The first such start builds a
 * HeapLeakDetector on a handler for the monitor thread's looper, plus a CompositeComponent that
 * wraps it. Every qualifying start registers an event code with CrashTaskScheduler. stop clears
 * the detector's callbacks, resets the controller and removes the same event code, again only
 * under the fork dumper; in every other case start just logs.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.bugly.proguard.PluginTypes.ConfigHolder;
import com.tencent.bugly.proguard.PluginTypes.LeakListener;
import app.logging.Logger2;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

public class HeapDumpMonitor extends MonitorPlugin {

    public static final String EMPTY_STRING = "";

    /**
     * Built by the first qualifying start and reused by later ones; stop clears its callbacks but
     * keeps the object.
     */
    public HeapLeakDetector dumper;

    public CompositeComponent dumpTaskController;

    public HeapDumpMonitor() {
    }

    public static HeapDumpMonitor getInstance() {
        return InstanceHolder.getInstance();
    }

    public final CompositeComponent createDumpTaskController(HeapLeakDetector detector) {

        CompositeComponent component = new CompositeComponent(detector);

        return component;
    }

    @Override
    public synchronized void start() {
        if (AndroidVersion.isOverL() || ActivityMonitor.getEnabled()) {
            if (HeapDumpers.selectDumper() instanceof ForkJvmHeapDumper) {
                // The detector and controller are created only once, so a start after stop reuses
                // the same pair.
                if (dumper == null) {
                    final Handler dumpHandler = new Handler(ThreadManager.getMonitorThreadLooper());
                    // 确保callback不会为空，空的话使用默认实现；
                    LeakListener hookCallback = (LeakListener) ConfigHolder.leakListenerHolder.getListener();
                    // A null listener from the config holder falls back to DefaultLeakListener, so
                    // the detector always receives a listener.
                    if (hookCallback == null) {
                        hookCallback = new DefaultLeakListener();
                    }
                    dumper = new HeapLeakDetector(dumpHandler, hookCallback);
                    dumpTaskController = createDumpTaskController(dumper);
                }

                dumpTaskController.isActive();

                EventCode mTaskId = EventCodeTable.lookup(StringDecoder.xorDecode("").intern());
                CrashTaskScheduler.getInstance().addListener(mTaskId);
            } else {
                Logger2.INSTANCE.info(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
            }
        } else {
            Logger2.INSTANCE.info(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
        }
    }

    @Override
    public void stop() {
        // stop tests the dumper type, not whether start ran, so with no detector or controller
        // only the scheduler removal happens.
        if (HeapDumpers.selectDumper() instanceof ForkJvmHeapDumper) {
            if (dumper != null) {
                dumper.clearCallbacks();
            }
            if (dumpTaskController != null) {
                dumpTaskController.reset();
            }
            EventCode mTaskId = EventCodeTable.lookup(StringDecoder.xorDecode("").intern());
            CrashTaskScheduler.getInstance().removeListener(mTaskId);
        }
    }

    /**
     * INSTANCE is created when the holder class is first loaded, so getInstance returns the same
     * object on every call.
     */
    public static class InstanceHolder {
        public static final HeapDumpMonitor INSTANCE = new HeapDumpMonitor();

        public static HeapDumpMonitor getInstance() {
            return INSTANCE;
        }
    }
}
