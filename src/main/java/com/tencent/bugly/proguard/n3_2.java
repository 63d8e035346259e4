/*
 * Coordinates crash capture and reporting through one process-wide instance that owns a Java
 * CrashHandler, a NativeCrashHandler, a CrashRecordManager and the object b. The constructor
 * builds b first and passes it to the other three. Strategy changes are passed on to the three
 * handlers. The enable and disable methods update both a CatcherSwitches flag and the matching
 * handler, and q() later re-registers handlers from those flags. A delayed startup task, guarded
 * by a marker file, cleans report directories, reports some stored crashes, then uploads pending
 * crashes, holding back recent records in delayed batches.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.bugly.crashreport.crash.jni.NativeExceptionHandler;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class n3_2 {
    public static int A = 3000;
    public static int B = 20480;
    public static long C = 209715200L;
    public static long D = 604800000L;
    public static String E;
    public static boolean F;
    public static String G;
    public static int H = 5000;
    public static boolean I = true;
    public static boolean J = true;
    public static long K = 2L;
    /**
     * Age cutoff in ms for type-3 records in a(List); it is also the delay given to their batch. M
     * plays both roles for types 0 and 1.
     */
    public static long L = 30000L;
    public static long M = 10000L;
    public static final String N = "";
    public static final long O = 10000L;
    public static String P;
    public static String Q;
    /**
     * Set once by the synchronized factory a(int, Context, ...) and returned unchanged afterwards.
     */
    public static n3_2 R;
    /**
     * Static, so it holds the type passed to whichever constructor ran last.
     */
    public static int n;
    public static boolean o;
    public static final int p = 86400000;
    public static final int q = 3000;
    public static final int r = 1000;
    public static final int s = 86400000;
    public static final long t = 3L;
    public static final long u = 20L;
    public static int v = 2;
    public static boolean w;
    public static int x = 61440;
    public static int y = 10240;
    public static int z = 50;
    /**
     * Caches the answer of o(); null means it must be computed again.
     */
    public Boolean j;
    /**
     * Bit flags tested by u, t, v, r and s with masks 1, 2, 4, 8 and 16; the default 31 sets all
     * five, so every getter returns true until a(int) replaces the value.
     */
    public int k = 31;
    public boolean l = false;
    /**
     * Records which catchers are switched on: a for the Java handler, b for native, c for the
     * SIGQUIT/trace side. q() reads these flags to re-register handlers.
     */
    public final CatcherSwitches m = new CatcherSwitches();
    public final Context a;
    public final StrategyManager e;
    public final TaskExecutor f;
    public ReportOptions.ReportListener h;
    public CrashCallback i;
    public final m3_2 b;
    public final CrashHandler c;
    public final NativeCrashHandler d;
    public final CrashRecordManager g;

    public synchronized void C() {
        this.g.waitForLaunch();
    }

    public synchronized void D() {
        this.d.testNativeCrash();
    }

    /**
     * Loads rows from b, converts them through b, and calls reportAll with field e for each bean
     * whose flag g is set. Any Throwable is logged and swallowed, so the startup task continues
     * past a failure here.
     */
    public final void a() {
        try {
            List<CrashRowSummary> records = this.b.a();
            List<CrashDetailBean> crashDetails = this.b.a(records);
            if (crashDetails != null && crashDetails.size() > 0) {
                for (CrashDetailBean crash : crashDetails) {
                    if (crash.g) {
                        ReportCounter.getInstance().reportAll(this.a, crash.e);
                    }
                }
            }
        } catch (Throwable t) {
            LogHelper.b(t);
        }
    }

    /**
     * Only the first call constructs the instance; later calls ignore every argument and return
     * the existing one.
     */
    public static synchronized n3_2 a(int type, Context app, boolean enable, ReportOptions.ReportListener cb, CrashCallback el, String ndkDir) {
        if (R == null) {
            R = new n3_2(type, app, TaskExecutor.getInstance(), enable, cb, el, ndkDir);
        }
        return R;
    }

    public static synchronized n3_2 l() {
        return R;
    }

    /**
     * Static bridges that forward straight to instance members and add no logic of their own.
     */
    public static CrashHandler a(n3_2 manager) {
        return manager.c;
    }

    public static void a(n3_2 manager, List list) {
        manager.a(list);
    }

    public static Context b(n3_2 manager) {
        return manager.a;
    }

    public static NativeCrashHandler c(n3_2 manager) {
        return manager.d;
    }

    public static void d(n3_2 manager) {
        manager.n();
    }

    public static void e(n3_2 manager) {
        manager.a();
    }

    public n3_2(int type, Context app, TaskExecutor exec, boolean enable, ReportOptions.ReportListener cb, CrashCallback el, String ndkDir) {
        n3_2.n = type;
        this.a = CrashUtils.getAppContext(app);
        this.e = StrategyManager.getExistingInstance();
        this.f = exec;
        this.h = cb;
        this.i = el;
        zh dis = zh.d();
        h4_2 db = h4_2.a();
        // b must exist before the three handlers below, because each of them receives it.
        this.b = new m3_2(type, this.a, dis, db, this.e, cb, el);
        UserSessionInfo uc = UserSessionInfo.getInstance(this.a);
        this.c = new CrashHandler(this.a, this.b, this.e, uc);
        this.d = NativeCrashHandler.getInstance(this.a, uc, this.b, this.e, exec, enable, ndkDir);
        // The native handler is stored on the session object before that object is handed to
        // CrashRecordManager.
        uc.nativeHandler = this.d;
        this.g = CrashRecordManager.getInstance(this.a, this.e, uc, exec, db, this.b, cb);
    }

    public synchronized void a(boolean javaCrash, boolean nativeCrash, boolean anrCrash) {
        this.d.testNativeCrash(javaCrash, nativeCrash, anrCrash);
    }

    /**
     * Returns b's byte encoding, with flag true, of the pending list that b.b() returns.
     */
    public byte[] a(Context c) {
        List<CrashDetailBean> list = this.b.b();
        return this.b.a(list, true);
    }

    /**
     * Posts the startup pipeline after delayMs. The task first refreshes the debug flag through
     * h(). If the marker file cannot be created within 10000 ms, it logs and returns without
     * cleanup, reporting or upload.
     */
    public void a(final long delayMs, final boolean rdb) {
        TaskExecutor.getInstance().postDelayed(new Thread() {
            @Override
            public void run() {
                n3_2.this.h();
                Context ctx = n3_2.this.a;
                String markerKey = StringDecoder._se_v1("").intern();
                if (!CrashUtils.tryCreateMarkerFile(ctx, markerKey, 10000L)) {
                    LogHelper.a(StringDecoder._se_v1("").intern(), new Object[0]);
                    return;
                }
                if (rdb) {
                    // When rdb is true, saved native records are checked before any directory
                    // cleanup.
                    n3_2.this.d.checkSaveRecordCrash();
                }
                // Directories are initialised and trimmed before stored crashes are reported, and
                // expired cached reports are uploaded after that.
                n3_2.this.n();
                n3_2.this.a();
                ReportCacheManager.InstanceHolder.getInstance().uploadExpired();
                LogHelper.d(StringDecoder._se_v1("").intern(), new Object[0]);

                // A null or empty pending list is only logged. Otherwise the list goes through the
                // age-based split in a(List).
                List<CrashDetailBean> pendingCrashes = n3_2.this.b.b();
                if (pendingCrashes != null && pendingCrashes.size() > 0) {
                    LogHelper.a(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[]{pendingCrashes.size()});
                    n3_2.this.a(pendingCrashes);
                } else {
                    LogHelper.a(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[0]);
                }
                // The marker is removed only when the task reaches this point.
                CrashUtils.deleteMarkerFile(n3_2.this.a, markerKey);
            }
        }, delayMs);
    }


    public void y() {
        this.d.enableCatchAnrTrace();
    }

    public void B() {
        this.d.disableCatchAnrTrace();
    }

    /**
     * Replaces the whole flag word, so a caller that wants to change one bit has to pass the other
     * bits as well.
     */
    public void a(int flags) {
        this.k = flags;
    }


    /**
     * The counter is initialised before it trims files and clears directories.
     */
    public final void n() {
        ReportCounter.getInstance().init(this.a);
        ReportCounter.getInstance().trimFilesDir(this.a);
        ReportCounter.getInstance().cleanAllDirectories(this.a);
    }

    /**
     * Each component receives the same StrategyBean, in the order Java handler, native handler,
     * record manager.
     */
    public void a(StrategyBean sb) {
        this.c.onStrategyChanged(sb);
        this.d.onStrategyChanged(sb);
        this.g.onStrategyUpdate(sb);
    }

    public void a(CrashDetailBean cd) {
        this.b.i(cd);
    }

    /**
     * If the config entry is a CrashModuleConfig whose c() is false, the exception is dropped
     * here. Otherwise handling is queued on the log thread with zero delay, so the caller does not
     * wait. loggedFlag is only logged, and handleException always receives false as its third
     * argument. When afterHandle is true, the session cache is cleared after handling.
     */
    public void a(final Thread thread, final Throwable throwable, final boolean loggedFlag, final String message,
                  final byte[] data, final boolean afterHandle, final boolean forwardedFlag) {
        ConfigEntry info = com.tencent.rmonitor.base.config.e_2.c_2.a().a(StringDecoder._se_v1("").intern());
        if (info != null && info instanceof CrashModuleConfig && !((CrashModuleConfig) info).c()) {
            LogHelper.f("");
            return;
        }
        ThreadManager.runInLogThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.a(StringDecoder._se_v1("").intern(), Boolean.valueOf(loggedFlag));
                    n3_2.this.c.handleException(thread, throwable, false, message, data, forwardedFlag);
                    if (afterHandle) {
                        String text = StringDecoder._se_v1("").intern();
                        LogHelper.a(LogState.INFO, text, new Object[0]);
                        UserSessionInfo.getInstance(n3_2.this.a).clearCache();
                    }
                } catch (Throwable t) {
                    // Prints the stack trace only if LogHelper did not accept the throwable, then
                    // logs the original exception's text.
                    if (!LogHelper.a(t)) {
                        t.printStackTrace();
                    }
                    LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[]{throwable.toString()});
                }
            }
        }, 0L);
    }

    /**
     * Copies c() into the static debugEnabled only when the entry is a CrashReportSwitch. Any
     * other entry, or null, leaves the current value unchanged.
     */
    public void h() {
        String tag = StringDecoder._se_v1("").intern();
        try {
            ConfigEntry info = com.tencent.rmonitor.base.config.e_2.c_2.a().a(StringDecoder._se_v1("").intern());
            if (info instanceof CrashReportSwitch) {
                UserSessionInfo.debugEnabled = ((CrashReportSwitch) info).c();
                LogHelper.d(tag + UserSessionInfo.debugEnabled);
            }
        } catch (Throwable t) {
            LogHelper.a(t);
        }
    }

    public boolean k() {
        return this.l;
    }

    public boolean r() {
        return (this.k & 8) > 0;
    }

    /**
     * Turns all three catchers off. w() below turns them on in the order Java, native, trace.
     */
    public synchronized void c() {
        e();
        f();
        d();
    }

    public synchronized void w() {
        z();
        A();
        x();
    }

    public void f() {
        this.m.b = false;
        this.d.setUserOpened(false);
    }

    /**
     * Over 20 records: the caller's list is sorted in place, and indices size-1 down to size-20
     * are kept, so 25 records keep sorted positions 24..5, newest-last order reversed.
     */
    public final void a(List<CrashDetailBean> all) {
        int size = all.size();
        // 超过20条时只保留排序后末尾的20条
        if (size > 20L) {
            ArrayList<CrashDetailBean> limited = new ArrayList<CrashDetailBean>();
            Collections.sort(all);
            for (int i = 0; i < 20L; i++) {
                limited.add(all.get(size - 1 - i));
            }
            all = limited;
        }
        ArrayList<CrashDetailBean> pending = new ArrayList<CrashDetailBean>();
        ArrayList<CrashDetailBean> nativeErrs = new ArrayList<CrashDetailBean>();
        ArrayList<CrashDetailBean> anrRecords = new ArrayList<CrashDetailBean>();
        long now = System.currentTimeMillis();

        for (CrashDetailBean bean : all) {
            int type = bean.c;
            // 近期发生的记录延迟处理，其余直接处理
            if ((type == 3 && now - bean.A < L)
                    || ((type == 0 || type == 1) && now - bean.A < M)) {
                LogHelper.a(StringDecoder._se_v1("").intern() + bean.w);
                // Records whose o0 is already set leave both lists entirely, so they are neither
                // delayed nor sent in this pass.
                if (bean.o0) {
                    // 已标记过的记录跳过
                    LogHelper.a(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[0]);
                } else {
                    if (bean.c == 3) {
                        anrRecords.add(bean);
                    } else {
                        nativeErrs.add(bean);
                    }
                    // o0 is set before the bean goes to b.i, so a second pass inside the window
                    // skips it.
                    bean.o0 = true;
                    a(bean);
                }
            } else {
                pending.add(bean);
            }
        }

        LogHelper.a(
                StringDecoder._se_v1("").intern() + pending.size() +
                        StringDecoder._se_v1("").intern() + nativeErrs.size() +
                        StringDecoder._se_v1("").intern() + anrRecords.size() +
                        StringDecoder._se_v1("").intern()
        );
        // Pending records are sent synchronously. The two held-back groups wait the full L or M,
        // not just the time remaining in their window.
        b(pending);
        a(anrRecords, L);
        a(nativeErrs, M);
    }

    /**
     * An empty batch posts nothing. Otherwise b receives the batch on the executor after delay ms.
     */
    public final void a(final List<CrashDetailBean> batch, final long delay) {
        if (!batch.isEmpty()) {
            LogHelper.a(StringDecoder._se_v1("").intern() + delay);
            TaskExecutor.getInstance().postDelayed(new Thread() {
                @Override
                public void run() {
                    n3_2.this.b.a(batch, 0L, false, false, false);
                    LogHelper.a(StringDecoder._se_v1("").intern() + batch.size());
                }
            }, delay);
        }
    }

    /**
     * Same call to b as the delayed batch path, but made on the current thread.
     */
    public final void b(List<CrashDetailBean> list) {
        if (!list.isEmpty()) {
            this.b.a(list, 0L, false, false, false);
            LogHelper.a(StringDecoder._se_v1("").intern() + list.size());
        }
    }

    public boolean s() {
        return (this.k & 16) > 0;
    }

    public boolean p() {
        return this.g.isEnabled();
    }

    public NativeExceptionHandler m() {
        return this.d.getNativeExceptionHandler();
    }

    public void a(boolean enabled) {
        this.l = enabled;
    }

    public CrashRecordManager i() {
        return this.g;
    }

    /**
     * The new callback replaces field e on b.
     */
    public synchronized void a(CrashCallback el) {
        if (this.b != null) {
            this.b.e = el;
        }
    }

    public void b() {
        // Empty native record files are removed only when the session's process tag equals the
        // app's package name.
        if (UserSessionInfo.peekInstance().processTag.equals(AppInfoUtil.getPackageName(this.a))) {
            this.d.removeEmptyNativeRecordFiles();
        }
    }

    public boolean v() {
        return (this.k & 4) > 0;
    }

    /**
     * The Java handler is re-registered only if switch a is on. The native and trace handlers are
     * always re-registered with their current flags. Failures are logged and not thrown.
     */
    public synchronized void q() {
        try {
            if (this.m.a && this.c != null) {
                this.c.register();
            }
            if (this.d != null) {
                this.d.reRegisterNativeHandler(this.m.b);
                this.d.reRegisterANRHandler(this.m.c);
            }
        } catch (Throwable t) {
            LogHelper.a(t);
        }
    }

    public void z() {
        this.m.a = true;
        this.c.enable();
    }

    public void x() {
        this.m.c = true;
        // 如果当前线程是主线程
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            // 直接在当前线程解除SIGQUIT信号阻塞
            NativeCrashHandler.getInstance().unBlockSigquit(true);
            this.g.updateEnabledState(true);
        } else {
            // 否则投递到主线程执行
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NativeCrashHandler.getInstance().unBlockSigquit(true);
                }
            });
            this.g.updateEnabledState(true);
        }
    }

    public void A() {
        this.m.b = true;
        this.d.setUserOpened(true);
    }

    public void e() {
        this.m.a = false;
        this.c.disable();
    }

    /**
     * A null list from b counts as zero.
     */
    public int g() {
        List<CrashDetailBean> list = this.b.b();
        return list == null ? 0 : list.size();
    }

    /**
     * Always posts, even from the main thread, so updateEnabledState(false) runs before SIGQUIT is
     * blocked again.
     */
    public void d() {
        this.m.c = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeCrashHandler.getInstance().unBlockSigquit(false);
            }
        });
        this.g.updateEnabledState(false);
    }

    public int j() {
        return this.k;
    }

    public boolean t() {
        return (this.k & 2) > 0;
    }

    public boolean u() {
        return (this.k & 1) > 0;
    }

    /**
     * Queries h4_2.a().a(1) and collects the rows whose c equals the current process tag. It then
     * returns true whenever the query gives any rows at all. j is set to TRUE only when a row
     * matches, and to FALSE only when no rows come back.
     */
    public boolean o() {
        Boolean cached = this.j;
        if (cached != null) {
            return cached;
        }
        String pname = UserSessionInfo.peekInstance().processTag;
        List<RecordRow> recs = h4_2.a().a(1);
        ArrayList<RecordRow> towrite = new ArrayList<RecordRow>();
        if (recs != null && recs.size() > 0) {
            for (RecordRow rec : recs) {
                if (pname.equals(rec.c)) {
                    this.j = Boolean.TRUE;
                    towrite.add(rec);
                }
            }
            if (towrite.size() > 0) {
                h4_2 db;
                // Reads the static h4_2.a while holding the h4_2 class monitor, then passes the
                // matching rows to it.
                synchronized (h4_2.class) {
                    db = h4_2.a;
                }
                db.a(towrite);
            }
            return true;
        }
        this.j = Boolean.FALSE;
        return false;
    }
}
