/*
 * Samples memory on the monitor thread's Handler and passes the used-memory figure to a
 * SceneReporter when usage stays above a ceiling; static helpers also take heap dumps and send
 * successful results to the shared FileReportTask. start() checks prerequisites through c(), loads
 * thresholds from MemoryCeilingConfig, seeds the stat baselines m and n, then posts message 1.
 * Each handled message runs f(), which combines the overflow test in d() with the streak counter
 * in a(boolean, long) and the growth test in b(boolean, long), then reposts itself until the
 * plugin is disabled. stop() clears the running flag, the pending message and the listener.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import app.logging.Logger2;

public class MemoryCeilingPlugin extends MonitorPlugin implements Handler.Callback {
    public static final int A = 16;
    public static final int B = 32;
    public static final String o = "";
    public static final int p = 1;
    public static final int q = 5000;
    public static final int r = 30000;
    public static final int s = 128;
    public static final int t = 1024;
    public static boolean u;
    public static final int x = 2;
    public static final int y = 4;
    public static final int z = 8;
    public static final FileReportTask v = new FileReportTask();
    public static volatile MemoryCeilingPlugin w = null;
    public long f;
    public final MemoryCheckInterval b = new MemoryCheckInterval(5000L, 5000L, 30000L);
    @NonNull
    public final StringBuilder d = new StringBuilder(128);
    public final SceneReporter e = new SceneReporter(MemoryCeilingPlugin.v);
    public int g = 0;
    public int h = 3;
    public int i = 5;
    public boolean j = false;
    public boolean k = false;
    public boolean l = false;
    public long m = 0L;
    public long n = 0L;
    @NonNull
    public final Handler c = new Handler(ThreadManager.getMonitorThreadLooper(), this);

    /**
     * Dumps with tag as both names and dump mode 0, and only when the plugin is enabled; otherwise
     * it returns null, which a(DumpResult) accepts.
     */
    public static HeapDumpResults.DumpResult a(String tag, PluginTypes.LeakListener callback) {
        if (PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
            return HeapDumpTasks.dumpHeap(tag, tag, true, false, callback, false, 0);
        }
        return null;
    }

    public static void a(HeapDumpResults.DumpResult result) {
        if (result != null && result.success) {
            v.reportRecord(result, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Needs the fork-based dumper. Returns true whenever a dump was attempted under an enabled
     * plugin, even if that dump did not succeed, so true means attempted, not reported.
     */
    public static boolean a(String tag, boolean isDumpFullHeap, int dumpMode) {
        if (!(HeapDumpers.selectDumper() instanceof ForkJvmHeapDumper)) {
            Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return false;
        }
        if (PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
            HeapDumpResults.DumpResult result = HeapDumpTasks.dumpHeap(tag, tag, true, false, null, isDumpFullHeap, dumpMode);
            if (result.success) {
                v.reportRecord(result, tag);
            }
            return true;
        }
        return false;
    }

    // Lazily created singleton.
    public static MemoryCeilingPlugin b() {
        if (w == null) {
            synchronized (MemoryCeilingPlugin.class) {
                if (w == null) {
                    w = new MemoryCeilingPlugin();
                }
            }
        }
        return w;
    }

    public final void a() {
        Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        // Removing first keeps at most one pending check, so calling a() again restarts the delay
        // instead of adding a second timer.
        c.removeMessages(1);
        c.sendEmptyMessageDelayed(1, b.a());
    }

    // Counts consecutive checks over the memory threshold; with the secondary check
    // enabled, only a grown sample value counts.
    public final void a(boolean isOverflow, long heapUsedMemory) {
        if (isOverflow) {
            // j is set only on M and later with the config flag, and l only when the stat was
            // non-negative at start. Example: with n=100, a sample of 120 increments g and stores
            // 120; a later 110 leaves g unchanged but does not reset it.
            if (j && l) {
                if (heapUsedMemory > this.n) {
                    g++;
                }
                this.n = heapUsedMemory;
                return;
            }
            g++;
            return;
        }
        // Any sample under the ceiling ends the streak.
        g = 0;
    }

    public final boolean b(boolean isOverflow, long memoryPower) {
        boolean overM = AndroidVersion.isOverM();
        boolean result = false;
        // m is refreshed on every pass through this branch, even without overflow, so growth is
        // measured between consecutive checks. Example: i=5, m=10, memoryPower=16 and overflow
        // gives 16-10=6>=5, so true.
        if (overM && b.a() == 5000L && l) {
            if (memoryPower - this.m >= i && isOverflow) {
                result = true;
            }
            this.m = memoryPower;
        }
        return result;
    }

    public boolean c() {
        boolean overL = AndroidVersion.isOverL();
        String tag = StringDecoder._se_v1("").intern();
        // Each refusal logs its own message and returns false, and start() then stays stopped.
        if (!overL && !ActivityMonitor.getEnabled()) {
            Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        if (!(HeapDumpers.selectDumper() instanceof ForkJvmHeapDumper)) {
            Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        if (!PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
            Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        return true;
    }

    public final boolean d() {
        // The reading is kept in f so that handleMessage can report the same figure that triggered
        // the check.
        f = RomInfoProvider.getUsedMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();
        // The ceiling is the config factor times the VM's maximum heap; for example, a factor of
        // 0.8 with a 256 MB maximum puts the ceiling at about 204.8 MB.
        return f > MemoryCeilingConfig.b() * maxMemory;
    }

    public final void e() {
        // Nothing is built or logged unless verbose logging is on.
        if (!Logger2.verboseEnabled) {
            return;
        }
        long totalMemory = DeviceUtil.getTotalMemory();
        // Clearing the shared builder lets each snapshot reuse its buffer; every figure is divided
        // by 1024 before it is appended.
        this.d.setLength(0);
        this.d.append(StringDecoder._se_v1("").intern()).append(totalMemory / 1024L)
                .append(StringDecoder._se_v1("").intern()).append(Runtime.getRuntime().maxMemory() / 1024L)
                .append(StringDecoder._se_v1("").intern()).append(Runtime.getRuntime().totalMemory() / 1024L)
                .append(StringDecoder._se_v1("").intern()).append(Runtime.getRuntime().freeMemory() / 1024L)
                .append(StringDecoder._se_v1("").intern());
        Logger2 logger = Logger2.INSTANCE;
        String[] args = new String[2];
        String message = this.d.toString();
        args[0] = StringDecoder._se_v1("").intern();
        args[1] = message;
        logger.v(args);
    }

    public final boolean f() {
        boolean isOverflow = d();
        long memoryPower;
        // Without the stat, memoryPower stays 0, so a() counts every overflow and b() never fires
        // because l is false.
        if (l) {
            memoryPower = ElapsedClock.getRuntimeStatValue();
        } else {
            memoryPower = 0L;
        }
        a(isOverflow, memoryPower);
        // Example with h=3: three overflowing checks in a row reset g and trigger a report;
        // otherwise the growth test can still trigger.
        if (g >= h) {
            g = 0;
            return true;
        }
        return b(isOverflow, memoryPower);
    }

    @Override
    public String getPluginName() {
        return StringDecoder._se_v1("").intern();
    }

    // Periodic memory check; reschedules itself while the plugin stays enabled.
    @Override
    public boolean handleMessage(@NonNull Message message) {
        if (message.what == 1) {
            Logger2 logger = Logger2.INSTANCE;
            String[] args = new String[2];
            String text = StringDecoder._se_v1("").intern();
            String tag = args[0] = StringDecoder._se_v1("").intern();
            args[1] = text;
            logger.d(args);
            e();
            if (f()) {
                e.report(f);
            }
            // When the plugin has been disabled, the configured maxCount is logged and the loop
            // ends; otherwise the next check is posted after the interval's current delay.
            if (!PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
                String[] stopArgs = new String[4];
                stopArgs[0] = tag;
                int configValue = MemoryCeilingConfig.a().config.maxCount;
                String separator = StringDecoder._se_v1("").intern();
                String valueText = String.valueOf(configValue);
                stopArgs[1] = StringDecoder._se_v1("").intern();
                stopArgs[2] = separator;
                stopArgs[3] = valueText;
                logger.d(stopArgs);
                c.removeMessages(1);
            } else {
                c.sendEmptyMessageDelayed(1, b.a());
            }
        }
        // Returns true for every message, including those whose what is not 1.
        return true;
    }

    @Override
    public boolean isRunning() {
        return k;
    }

    @Override
    public void start() {
        boolean running = this.k;
        String tag = StringDecoder._se_v1("").intern();
        // Repeated start() calls only log, so the check loop is never posted twice.
        if (running) {
            Logger2.INSTANCE.d(tag, StringDecoder._se_v1("").intern());
            return;
        }
        if (c()) {
            Logger2.INSTANCE.d(tag, StringDecoder._se_v1("").intern());
            this.k = true;
            b.b();
            // The thresholds are read once per start, so config changes take effect only after a
            // restart.
            h = MemoryCeilingConfig.c().o;
            i = MemoryCeilingConfig.c().p;
            j = AndroidVersion.isOverM() && MemoryCeilingConfig.c().q;
            long statValue = ElapsedClock.getRuntimeStatValue();
            n = statValue;
            m = statValue;
            // A negative stat value marks it unavailable; l then disables both the growth-based
            // counting and b().
            l = statValue >= 0L;
            a();
            CrashTaskScheduler.getInstance().addListener(EventCodeTable.lookup(StringDecoder._se_v1("").intern()));
            return;
        }
        Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern());
    }

    @Override
    public void stop() {
        boolean running = this.k;
        String tag = StringDecoder._se_v1("").intern();
        // A call when the plugin is not running only logs and then continues; teardown depends
        // solely on the fork dumper being selected.
        if (!running) {
            Logger2.INSTANCE.d(tag, StringDecoder._se_v1("").intern());
        }
        if (HeapDumpers.selectDumper() instanceof ForkJvmHeapDumper) {
            this.k = false;
            Logger2.INSTANCE.d(tag, StringDecoder._se_v1("").intern());
            b.c();
            c.removeMessages(1);
            CrashTaskScheduler.getInstance().removeListener(EventCodeTable.lookup(StringDecoder._se_v1("").intern()));
        }
    }
}
