package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class wb_2 extends if_ implements Handler.Callback {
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
    public static final yb_2 v = new yb_2();
    public static volatile wb_2 w = null;
    public long f;
    public final q4 b = new q4(5000L, 5000L, 30000L);
    @NonNull
    public final StringBuilder d = new StringBuilder(128);
    public final zb_2 e = new zb_2(wb_2.v);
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

    public static nc.c_2 a(String tag, oc.j_2 callback) {
        if (PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
            return cc_2.a(tag, tag, true, false, callback, false, 0);
        }
        return null;
    }

    public static void a(nc.c_2 result) {
        if (result != null && result.a) {
            v.a(result, StringDecoder._se_v1("").intern());
        }
    }

    public static boolean a(String tag, boolean isDumpFullHeap, int dumpMode) {
        if (!(x7_2.a() instanceof ForkJvmHeapDumper)) {
            rc.c_2.a.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return false;
        }
        if (PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
            nc.c_2 result = cc_2.a(tag, tag, true, false, null, isDumpFullHeap, dumpMode);
            if (result.a) {
                v.a(result, tag);
            }
            return true;
        }
        return false;
    }

    // Lazily created singleton.
    public static wb_2 b() {
        if (w == null) {
            synchronized (wb_2.class) {
                if (w == null) {
                    w = new wb_2();
                }
            }
        }
        return w;
    }

    public final void a() {
        rc.c_2.a.d(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        c.removeMessages(1);
        c.sendEmptyMessageDelayed(1, b.a());
    }

    // Counts consecutive checks over the memory threshold; with the secondary check
    // enabled, only a grown sample value counts.
    public final void a(boolean isOverflow, long heapUsedMemory) {
        if (isOverflow) {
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
        g = 0;
    }

    public final boolean b(boolean isOverflow, long memoryPower) {
        boolean overM = AndroidVersion.isOverM();
        boolean result = false;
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
        if (!overL && !l4_2.a()) {
            jb_2.b(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        if (!(x7_2.a() instanceof ForkJvmHeapDumper)) {
            jb_2.b(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        if (!PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
            jb_2.b(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        return true;
    }

    public final boolean d() {
        f = mc_2.a();
        long maxMemory = Runtime.getRuntime().maxMemory();
        return f > bc_2.b() * maxMemory;
    }

    public final void e() {
        if (!rc.c_2.e) {
            return;
        }
        long totalMemory = com.tencent.rmonitor.common.util.a_2.d();
        this.d.setLength(0);
        this.d.append(StringDecoder._se_v1("").intern()).append(totalMemory / 1024L)
                .append(StringDecoder._se_v1("").intern()).append(Runtime.getRuntime().maxMemory() / 1024L)
                .append(StringDecoder._se_v1("").intern()).append(Runtime.getRuntime().totalMemory() / 1024L)
                .append(StringDecoder._se_v1("").intern()).append(Runtime.getRuntime().freeMemory() / 1024L)
                .append(StringDecoder._se_v1("").intern());
        rc.c_2 logger = rc.c_2.a;
        String[] args = new String[2];
        String message = this.d.toString();
        args[0] = StringDecoder._se_v1("").intern();
        args[1] = message;
        logger.v(args);
    }

    public final boolean f() {
        boolean isOverflow = d();
        long memoryPower;
        if (l) {
            memoryPower = o7_2.a();
        } else {
            memoryPower = 0L;
        }
        a(isOverflow, memoryPower);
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
            rc.c_2 logger = rc.c_2.a;
            String[] args = new String[2];
            String text = StringDecoder._se_v1("").intern();
            String tag = args[0] = StringDecoder._se_v1("").intern();
            args[1] = text;
            logger.d(args);
            e();
            if (f()) {
                e.b(f);
            }
            if (!PluginController.INSTANCE.isEnabled(StringDecoder._se_v1("").intern())) {
                String[] stopArgs = new String[4];
                stopArgs[0] = tag;
                int configValue = bc_2.a().c.h;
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
        if (running) {
            rc.c_2.a.d(tag, StringDecoder._se_v1("").intern());
            return;
        }
        if (c()) {
            rc.c_2.a.d(tag, StringDecoder._se_v1("").intern());
            this.k = true;
            b.b();
            h = bc_2.c().o;
            i = bc_2.c().p;
            j = AndroidVersion.isOverM() && bc_2.c().q;
            long statValue = o7_2.a();
            n = statValue;
            m = statValue;
            l = statValue >= 0L;
            a();
            hf_2.a().b(zd_2.a(StringDecoder._se_v1("").intern()));
            return;
        }
        rc.c_2.a.i(tag, StringDecoder._se_v1("").intern());
    }

    @Override
    public void stop() {
        boolean running = this.k;
        String tag = StringDecoder._se_v1("").intern();
        if (!running) {
            rc.c_2.a.d(tag, StringDecoder._se_v1("").intern());
        }
        if (x7_2.a() instanceof ForkJvmHeapDumper) {
            this.k = false;
            rc.c_2.a.d(tag, StringDecoder._se_v1("").intern());
            b.c();
            c.removeMessages(1);
            hf_2.a().a(zd_2.a(StringDecoder._se_v1("").intern()));
        }
    }
}
