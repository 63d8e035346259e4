/*
 * Android broadcast receiver kept as one shared instance: b() creates it, a(String) adds actions
 * to its filter, and a(Context) queues a task through CrashUtils.submitRunnable that registers the
 * static instance with that filter. onReceive hands each broadcast to a(Context, Intent). That
 * handler skips the first match, then tracks the value from RomInfoProvider.getNetworkName in c.
 * When that value changes and more than 30 seconds have passed since uploadDispatcher.c(n3_2.n),
 * it calls n3_2.l().a(0, false) and posts a report. b(Context) unregisters the receiver.
 */
package com.tencent.bugly.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

public class w1_2 extends BroadcastReceiver {

    /**
     * Context saved by a(Context) and b(Context); the handler reads the id through it, not through
     * the context passed with the broadcast.
     */
    public Context b;

    /**
     * Shared instance, created lazily by b(); the queued registration task reads it, so call b()
     * before a(Context).
     */
    public static w1_2 e;
    /**
     * Collects actions from a(String); add them before a(Context), since the queued task hands
     * this filter over at registration.
     */
    public IntentFilter a = new IntentFilter();
    /**
     * Starts true, so only the first matching broadcast after construction clears the flag and
     * returns without touching c.
     */
    public boolean d = true;

    // Id read at the last handled broadcast
    public String c = null;

    public static w1_2 a() {
        return e;
    }

    public static synchronized w1_2 b() {
        if (e == null) {
            e = new w1_2();
        }
        return e;
    }

    public synchronized void a(Context context) {
        this.b = context;
        w1_2 receiver = this;
        CrashUtils.submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.c(w1_2.a().getClass(), StringDecoder._se_v1("").intern());
                    synchronized (receiver) {
                        w1_2.this.b.registerReceiver(w1_2.e, w1_2.this.a, StringDecoder._se_v1("").intern(), null);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    // Add Actions
    public synchronized void a(String action) {
        if (!a.hasAction(action)) {
            a.addAction(action);
        }
        LogHelper.a(StringDecoder._se_v1("").intern(), new Object[]{action});
    }

    public final synchronized boolean a(Context context, Intent intent) {
        if ((context == null) || (intent == null) || (!intent.getAction().equals(StringDecoder._se_v1("").intern()))) {
            return false;
        }

        // The first broadcast is only consumed
        if (d) {
            d = false;
            return true;
        }

        String networkId = RomInfoProvider.getNetworkName(this.b);
        LogHelper.a(StringJoinUtils.concat(StringDecoder._se_v1("").intern(), networkId));
        LogHelper.a(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[]{"" + c, StringJoinUtils.concat("", networkId)});
        // A null id clears c, so the next non-null id always counts as a change.
        if (networkId == null) {
            c = null;
            return true;
        }

        // c is updated before the dependency check below, so a change seen while a dependency is
        // missing is recorded and will not fire later.
        String preLastNetWorkId = c;
        c = networkId;

        long currentTimestamp = System.currentTimeMillis();
        StrategyManager strategyManager = StrategyManager.getExistingInstance();
        zh uploadDispatcher = zh.d();
        UserSessionInfo userSessionInfo = UserSessionInfo.getInstance(context);
        if ((strategyManager == null) || (uploadDispatcher == null) || (userSessionInfo == null)) {
            LogHelper.a(LogState.WARN, StringDecoder._se_v1("").intern(), new Object[0]);
            return true;
        }
        // For example, with the id going from "A" to "B", now at 100000 and the last time at
        // 80000, 20000 is not above 30000 and nothing happens; at 50000 the gap of 50000 triggers
        // both calls.
        if ((!networkId.equals(preLastNetWorkId)) && (currentTimestamp - uploadDispatcher.c(n3_2.n) > 30000L)) {
            LogHelper.a(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);

            n3_2 crashConstants = n3_2.l();
            if (crashConstants != null) {
                crashConstants.a(0L, false);
            }

            LogHelper.a(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
            UserInfoReporter userInfoReporter = SessionManager.scheduler;
            if (userInfoReporter != null) {
                userInfoReporter.postReport(false);
            }
        }
        return true;
    }

    public synchronized void b(Context context) {
        try {
            LogHelper.c(getClass(), StringDecoder._se_v1("").intern());
            // Unregistering a receiver that is not registered throws, and the catch below absorbs
            // that.
            context.unregisterReceiver(this);
            this.b = context;
        } catch (Throwable t) {
            if (!LogHelper.b(t)) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            a(context, intent);
        } catch (Throwable t) {
            // The stack is printed only when LogHelper.b returns false for the throwable.
            if (!LogHelper.b(t)) {
                t.printStackTrace();
            }
        }
    }
}
