/*
 * Static entry point whose methods act only after a one-time setup has set flag a. The
 * three-argument a() runs that setup once, guarded by b. It prepares the session info with the id
 * and channel, builds the strategy manager and wa_2.p, then reads the "crash_report" config to
 * decide a. The other methods forward values to UserSessionInfo.peekInstance() setters, or convert
 * beans and pass them on. l3_2 items become CrashDetailBean via ki.a and go to y3_2.a. ci items
 * become UserInfoBean and go to wa_2.p.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;

import java.util.ArrayList;
import java.util.List;

public class w3_2 {

    // Empty string
    public static final String f = "";
    public static final String g = "https://android.bugly.tencent.com";
    public static final String e = "https://rmonitor.qq.com";
    public static final String h = "https://cloud.bugly.qq.com";

    public static final int c = 1;
    public static final int d = 2;

    // Whether initialization has run, and whether crash reporting is enabled
    public static boolean b;
    public static boolean a = false;

    public static void a(String str) {
        // Setters silently do nothing until setup has enabled reporting, so values given earlier
        // are lost rather than queued.
        if (a) {
            UserSessionInfo userSessionInfo = UserSessionInfo.peekInstance();
            userSessionInfo.h(str);
        }
    }

    /**
     * Initializes crash reporting once; it stays disabled when the
     * "crash_report" config turns it off or initialization fails.
     */
    public static void a(String id, String channel, boolean isDebug) {
        try {
            if (!b) {
                // b is set before any work, so a setup that throws is never retried and leaves a
                // false.
                b = true;
                zh.a(g3_2.c());
                UserSessionInfo.getInstance(g3_2.c());
                UserSessionInfo instance = UserSessionInfo.peekInstance();
                instance.e(id);
                instance.i(channel);
                instance.k0 = true;
                instance.z0 = true;
                StrategyManager.getInstance(g3_2.c(), null);
                wa_2.p = new v1_2(g3_2.c(), true);

                ConfigEntry config = com.tencent.rmonitor.base.config.e_2.c_2.a().a("crash_report");
                // A missing config, or one that is not a CrashReportSwitch, leaves reporting
                // enabled.
                if (config != null && config instanceof CrashReportSwitch) {
                    if (!((CrashReportSwitch) config).b()) {
                        LogHelper.f("crash report is disabled, please modify your project's setting");
                        a = false;
                        return;
                    }
                }
                // a becomes true only after wa_2.p was assigned above, which the ci path relies
                // on.
                a = true;
            }
        } catch (Throwable t) {
            a = false;
            LogHelper.a(t);
        }
    }

    public static void a(boolean enabled) {
        if (a) {
            UserSessionInfo instance = UserSessionInfo.peekInstance();
            instance.a(Boolean.valueOf(enabled));
        }
    }

    public static boolean a(List<l3_2> dataList) {
        if (a) {
            List<CrashDetailBean> beans = new ArrayList<>();
            // An empty list still reaches b(beans) and returns true.
            for (l3_2 bean : dataList) {
                CrashDetailBean data = ki.a(bean);
                beans.add(data);
            }
            b(beans);
            return true;
        }
        LogHelper.d(StringDecoder._se_v1("").intern(), new Object[0]);
        return false;
    }

    public static void b(String version) {
        if (a) {
            UserSessionInfo instance = UserSessionInfo.peekInstance();
            instance.m(version);
        }
    }

    public static boolean b(List<CrashDetailBean> beans) {
        if (a) {
            y3_2.a(g3_2.c(),
                    zh.d(),
                    beans,
                    0L,
                    true);
            return true;
        }
        return false;
    }

    public static void c(String name) {
        if (a) {
            UserSessionInfo userSessionInfo = UserSessionInfo.peekInstance();
            userSessionInfo.g(name);
        }
    }

    public static boolean c(List<ci> beans) {
        if (a) {
            // Each bean goes out in its own one-element list, with the type set just before it: 1
            // when data.c() is true, otherwise 2.
            for (ci data : beans) {
                ArrayList<UserInfoBean> dataList = new ArrayList<UserInfoBean>();
                UserInfoBean userInfoBean = ki.a(data);
                dataList.add(userInfoBean);
                if (data.c()) {
                    wa_2.p.b(1);
                } else {
                    wa_2.p.b(2);
                }
                wa_2.p.a(dataList, true);
            }
            return true;
        }
        LogHelper.d(StringDecoder._se_v1("").intern(), new Object[0]);
        return false;
    }

    /**
     * Delegates straight to e2_2.a and ignores whether reporting is enabled.
     */
    public static boolean d(String hostname) {
        return e2_2.a(hostname);
    }
}
