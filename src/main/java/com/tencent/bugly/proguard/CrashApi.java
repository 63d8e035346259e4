/*
 * Entry point for a crash-reporting SDK. It initializes the reporter, sends caught throwables and
 * custom crash records into the crash pipeline, and reads or writes per-app session data such as
 * user id, channel, version and key-value pairs. Nearly every method first checks the global flag
 * vc_2.c, which a(boolean) sets. Many also require CrashReportStarter to be started, and return
 * early with a log line or a fallback value when either check fails. Values that native crash
 * capture needs are written both to UserSessionInfo and, when one exists, to NativeCrashHandler.
 * The static Context a, set by the init methods or h(Context), serves the calls that take no
 * context.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.common.logger.LogState;

import java.net.InetAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CrashApi {
    /**
     * Context recorded by the init methods and by h(Context). The getters without a context
     * argument, a() and e(String) read it, and it stays null until one of those setters runs.
     */
    public static Context a;
    public static final int b = 100;

    /**
     * Shorthand for a(true, true, false). That method still runs its enabled and started checks
     * before logging and forwarding.
     */
    public static void o() {
        a(true, true, false);
    }

    /**
     * Forwards to n3_2.l().w() only when reporting is enabled and the starter has started.
     * Otherwise it logs a warning and does nothing.
     */
    public static void l() {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        n3_2.l().w();
    }

    /**
     * Returns n3_2.l().o() once both checks pass. Either failed check yields false, so a false
     * result does not tell the caller which check stopped it.
     */
    public static boolean k() {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return false;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return false;
        }
        return n3_2.l().o();
    }

    /**
     * Throws a RuntimeException in the calling thread only after both checks pass. When a check
     * fails it logs and returns normally instead.
     */
    public static void n() {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // peekInstance can return null, so the foreground state is set only when session info
        // exists; the throw below happens either way.
        UserSessionInfo info = UserSessionInfo.peekInstance();
        if (info != null) {
            info.setForegroundState(24096);
        }
        // Throws on purpose.
        throw new RuntimeException(StringDecoder._se_v1("").intern());
    }

    /**
     * Gated only by the enabled flag, not by the started check. A null SessionManager.scheduler is
     * the condition that makes it stop without posting.
     */
    public static void p() {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        UserInfoReporter reporter = SessionManager.scheduler;
        if (reporter == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        reporter.postReport(false);
    }

    /**
     * Logs, then passes the three flags unchanged to n3_2.l().a once reporting is enabled and
     * started.
     */
    public static void a(boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        LogHelper.d(StringDecoder._se_v1("").intern(), new Object[0]);
        n3_2.l().a(firstFlag, secondFlag, thirdFlag);
    }

    /**
     * Same two checks as its neighbours, then forwards to n3_2.l().C().
     */
    public static void m() {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        LogHelper.d(StringDecoder._se_v1("").intern(), new Object[0]);
        n3_2.l().C();
    }

    /**
     * Also called from a() during shutdown, where its own checks repeat ones a() has already
     * passed before it reaches n3_2.l().c().
     */
    public static void b() {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        n3_2.l().c();
    }

    /**
     * Not gated by the enabled flag; it reads getDefaultName from the session info for the given
     * context.
     */
    public static String c(Context context) {
        return UserSessionInfo.getInstance(context).getDefaultName();
    }

    /**
     * Returns the session tag that i(Context, String) writes. The fallback string is computed
     * first, so both failed checks return that same value.
     */
    public static String j() {
        boolean enabled = vc_2.c;
        String fallback = StringDecoder._se_v1("").intern();
        if (!enabled) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        // Reads through the static context a rather than a passed-in one.
        return UserSessionInfo.getInstance(a).getSessionTag();
    }

    /**
     * Sets the user id after checking enabled flag, context and emptiness; an empty or null id is
     * only logged and changes nothing.
     */
    public static void i(Context context, String userId) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        // Example: a 130-character id is logged with the cap of 100 and replaced by its first 100
        // characters, so the stored tag and the native copy both hold the shortened form.
        if (userId.length() > 100) {
            String truncated = userId.substring(0, 100);
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[]{userId, 100, truncated});
            userId = truncated;
        }
        // Work happens only when the id differs from the stored tag. Calling twice with the same
        // id makes the second call a no-op: the native copy is not rewritten and no report is
        // posted.
        if (!userId.equals(UserSessionInfo.getInstance(context).getSessionTag())) {
            UserSessionInfo.getInstance(context).setSessionTag(userId);
            LogHelper.e(StringDecoder._se_v1("").intern(), new Object[]{userId});
            NativeCrashHandler instance = NativeCrashHandler.getInstance();
            if (instance != null) {
                instance.setNativeUserId(userId);
            }
            // The report is posted only after start and when a scheduler exists. Before start, the
            // new id is still stored and sent to native code.
            if (CrashReportStarter.getInstance().isStarted() && SessionManager.scheduler != null) {
                SessionManager.scheduler.postReport(false);
            }
        }
    }

    /**
     * Returns whatever setNativeEnableSubProcess returns. It returns false when disabled or when
     * no NativeCrashHandler instance exists, so false can mean either.
     */
    public static boolean b(boolean enable) {
        if (!vc_2.c) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
        NativeCrashHandler instance = NativeCrashHandler.getInstance();
        if (instance != null) {
            LogHelper.d(new StringBuilder(StringDecoder._se_v1("").intern()).append(enable).toString());
            return instance.setNativeEnableSubProcess(enable);
        }
        return false;
    }

    /**
     * Logs the value, then writes it to the static n3_2.P. There is no started check, so this can
     * run before initialization.
     */
    public static void b(String value) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        Log.i(LogHelper.TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(value).toString());
        n3_2.P = value;
    }

    /**
     * Overwrites the static context with no null check; g() returns whatever was last stored,
     * including null.
     */
    public static void h(Context context) {
        a = context;
    }

    public static Context g() {
        return a;
    }

    /**
     * Same pattern as b(String), but the value goes to n3_2.Q.
     */
    public static void c(String value) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        Log.i(LogHelper.TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(value).toString());
        n3_2.Q = value;
    }

    /**
     * Not gated by the enabled flag. A value that is blank or fails isValidTagName is only logged
     * and changes nothing.
     */
    public static void d(String value) {
        if (!CrashUtils.isBlank(value) && CrashUtils.isValidTagName(value)) {
            // The three writes happen together, so the strategy manager and both StrategyBean
            // defaults end up with the same channel.
            StrategyManager.setChannel(value);
            StrategyBean.defaultPrimaryChannel = value;
            StrategyBean.defaultSecondaryChannel = value;
            return;
        }
        Log.i(LogHelper.TAG, StringDecoder._se_v1("").intern());
    }

    /**
     * Passes the flag to setAutoGenerate on the context's session info; a(Context, boolean)
     * delegates here.
     */
    public static void b(Context context, boolean enabled) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        Log.i(LogHelper.TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(enabled).toString());
        UserSessionInfo.getInstance(context).setAutoGenerate(enabled);
    }

    /**
     * Tears down in this order: the w1_2 instance's b with the stored context, then b(), then
     * SessionManager.release, then TaskExecutor shutdown. If the static context is null, nothing
     * happens even after both checks pass.
     */
    public static void a() {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (a != null) {
            w1_2 receiver = w1_2.b();
            if (receiver != null) {
                receiver.b(a);
            }
            b();
            SessionManager.release(a);
            TaskExecutor monitor = TaskExecutor.getInstance();
            if (monitor != null) {
                monitor.shutdown();
            }
        }
    }

    /**
     * Hands the value straight to SessionManager.setCustomThreshold with no range check; only the
     * enabled flag gates it.
     */
    public static void a(long time) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        SessionManager.setCustomThreshold(time);
    }

    /**
     * Returns a new empty set when disabled or when the context is null, so callers always get a
     * non-null set on those paths.
     */
    public static Set<String> a(Context context) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return new HashSet<>();
        }
        if (context == null) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return new HashSet<>();
        }
        return UserSessionInfo.getInstance(context).getCacheKeys();
    }

    /**
     * Has three outcomes. It returns the fallback string when disabled or when the context is
     * null, null for a blank key, and otherwise getCacheValue's result.
     */
    public static String a(Context context, String key) {
        boolean enabled = vc_2.c;
        String fallback = StringDecoder._se_v1("").intern();
        if (!enabled) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        if (context == null) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        if (CrashUtils.isBlank(key)) {
            return null;
        }
        return UserSessionInfo.getInstance(context).getCacheValue(key);
    }

    /**
     * Same outcomes as a(Context, String), but it removes the entry and returns removeCacheValue's
     * result; the key is logged before removal.
     */
    public static String b(Context context, String key) {
        boolean enabled = vc_2.c;
        String fallback = StringDecoder._se_v1("").intern();
        if (!enabled) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        if (context == null) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        if (CrashUtils.isBlank(key)) {
            return null;
        }
        LogHelper.e(StringDecoder._se_v1("").intern(), new Object[]{key});
        return UserSessionInfo.getInstance(context).removeCacheValue(key);
    }

    /**
     * Ungated by the enabled flag. A null context, blank key or blank value makes it do nothing at
     * all.
     */
    public static void a(Context context, String key, String value) {
        if (context != null && !CrashUtils.isBlank(key) && !CrashUtils.isBlank(value)) {
            // Removes every occurrence of the substring from StringDecoder before the length
            // checks, so those checks see the cleaned key.
            String cleanKey = key.replace(StringDecoder._se_v1("").intern(), "");
            // The thresholds and cut lengths differ. A 120-character key becomes 50 characters,
            // while an 80-character key is kept whole; likewise a 600-character value becomes 200,
            // while a 450-character value is kept.
            if (cleanKey.length() > 100) {
                Log.w(LogHelper.TAG, String.format(StringDecoder._se_v1("").intern(), new Object[]{50}));
                cleanKey = cleanKey.substring(0, 50);
            }
            if (value.length() > 500) {
                Log.w(LogHelper.TAG, String.format(StringDecoder._se_v1("").intern(), new Object[]{200}));
                value = value.substring(0, 200);
            }
            UserSessionInfo.getInstance(context).putExtra(cleanKey, value);
            LogHelper.e(String.format(StringDecoder._se_v1("").intern(), new Object[]{cleanKey, value}));
        }
    }

    /**
     * Stores a key-value pair in the session cache and mirrors it to the native handler. Null key
     * or null value is logged and rejected; an empty string passes.
     */
    public static void b(Context context, String key, String value) {
        Integer maxCount = 50;
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (key == null) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        if (value == null) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        // A value over 200 characters is cut to its first 200 before either branch, so updates and
        // inserts store the same capped form; for example 250 characters become 200.
        if (value.length() > 200) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[]{200});
            value = value.substring(0, 200);
        }
        UserSessionInfo info = UserSessionInfo.getInstance(context);
        // An existing key is updated even when the cache already holds 50 entries, because the
        // size limit below applies only to new keys.
        if (info.getCacheKeys().contains(key)) {
            NativeCrashHandler instance = NativeCrashHandler.getInstance();
            if (instance != null) {
                instance.putKeyValueToNative(key, value);
            }
            UserSessionInfo.getInstance(context).putCacheValue(key, value);
            LogHelper.a(StringDecoder._se_v1("").intern(), new Object[]{key, value});
            return;
        }
        // New keys are refused once getCacheSize reaches 50; maxCount carries that same 50 into
        // the log arguments.
        if (info.getCacheSize() >= 50) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[]{maxCount});
            return;
        }
        // The 50-character key cut comes after the lookup, so a 60-character key is checked whole
        // but stored under its first 50 characters.
        if (key.length() > 50) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[]{maxCount, key});
            key = key.substring(0, 50);
        }
        // As in the update branch, the native handler is written before the session cache.
        NativeCrashHandler instance = NativeCrashHandler.getInstance();
        if (instance != null) {
            instance.putKeyValueToNative(key, value);
        }
        UserSessionInfo.getInstance(context).putCacheValue(key, value);
        LogHelper.e(StringDecoder._se_v1("").intern(), new Object[]{key, value});
    }

    /**
     * Returns versionName from the session info reached through the static context, the field
     * e(Context, String) writes; either failed check gives the fallback string.
     */
    public static String f() {
        boolean enabled = vc_2.c;
        String fallback = StringDecoder._se_v1("").intern();
        if (!enabled) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        return UserSessionInfo.getInstance(a).versionName;
    }

    /**
     * Ungated by the enabled flag. It stores the id through setAppId and mirrors it as the native
     * device id; a null context or empty id does nothing.
     */
    public static void f(Context context, String deviceId) {
        if (context != null && !TextUtils.isEmpty(deviceId)) {
            UserSessionInfo.getInstance(context).setAppId(deviceId);
            NativeCrashHandler instance = NativeCrashHandler.getInstance();
            if (instance != null) {
                instance.setNativeDeviceId(deviceId);
            }
        }
    }

    /**
     * Works like f(Context, String): it is ungated, stores the value through setDeviceRevision and
     * mirrors it as the native device model.
     */
    public static void g(Context context, String deviceModel) {
        if (context != null && !TextUtils.isEmpty(deviceModel)) {
            UserSessionInfo.getInstance(context).setDeviceRevision(deviceModel);
            NativeCrashHandler instance = NativeCrashHandler.getInstance();
            if (instance != null) {
                instance.setNativeDeviceModel(deviceModel);
            }
        }
    }

    /**
     * Writes the appKey field directly and mirrors it to native as the app package. A null
     * argument stops it with a warning, but an empty string is accepted.
     */
    public static void d(Context context, String packageName) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (packageName == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        UserSessionInfo.getInstance(context).appKey = packageName;
        NativeCrashHandler instance = NativeCrashHandler.getInstance();
        if (instance != null) {
            instance.setNativeAppPackage(packageName);
        }
    }

    /**
     * Reads back the appKey that d(Context, String) stores.
     */
    public static String e() {
        boolean enabled = vc_2.c;
        String fallback = StringDecoder._se_v1("").intern();
        if (!enabled) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        return UserSessionInfo.getInstance(a).appKey;
    }

    /**
     * Returns -1 when disabled or when the context is null, otherwise getStatusCode from the
     * session info.
     */
    public static int f(Context context) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return -1;
        }
        if (context == null) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return -1;
        }
        return UserSessionInfo.getInstance(context).getStatusCode();
    }

    public static void a(Context context, int count) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // A count of zero or less is only logged; the value is still passed to setStatusCode
        // below.
        if (count <= 0) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[0]);
        }
        UserSessionInfo.getInstance(context).setStatusCode(count);
        LogHelper.e(StringDecoder._se_v1("").intern(), new Object[]{count});
    }

    /**
     * Returns -1 when a check fails, otherwise getCacheSize, the count that b(Context, String,
     * String) compares with 50.
     */
    public static int e(Context context) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return -1;
        }
        if (context == null) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return -1;
        }
        return UserSessionInfo.getInstance(context).getCacheSize();
    }

    /**
     * Wraps a WebView in the d_2 bridge and hands it to a(d_2, boolean, boolean). It returns false
     * for a null view. Otherwise it first turns off password saving and file access, and those
     * stay off even if the bridge setup later returns false.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static boolean a(WebView webView, boolean autoInject, boolean flag) {
        if (webView == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return false;
        }
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        // The anonymous d_2 maps each bridge call onto the captured WebView: content description,
        // addJavascriptInterface, loadUrl, enabling JavaScript, and the current URL.
        return a(new d_2() {
            @Override
            public CharSequence a() {
                return webView.getContentDescription();
            }

            @Override
            public void a(CrashReportHandler jsInterface, String name) {
                webView.addJavascriptInterface(jsInterface, name);
            }

            @Override
            public void a(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void a(boolean enable) {
                // The boolean argument is ignored. JavaScript is switched on only when it is
                // currently off, and this method never switches it off.
                WebSettings settings = webView.getSettings();
                if (!settings.getJavaScriptEnabled()) {
                    settings.setJavaScriptEnabled(true);
                }
            }

            @Override
            public String b() {
                return webView.getUrl();
            }
        }, autoInject, flag);
    }

    /**
     * Stores extra info through putExtraInfo; a null context, blank key or blank value is skipped
     * without a log.
     */
    public static void c(Context context, String key, String value) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (context != null && !CrashUtils.isBlank(key) && !CrashUtils.isBlank(value)) {
            UserSessionInfo.getInstance(context).putExtraInfo(key, value);
        }
    }

    /**
     * Returns a new empty map when disabled but null when the context is null, so callers must
     * handle both. Otherwise it returns the session info's extraInfo field itself.
     */
    public static Map<String, String> d(Context context) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return new HashMap<>();
        }
        if (context == null) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }
        return UserSessionInfo.getInstance(context).extraInfo;
    }

    /**
     * Works like d(Context) but reads through the static context; here the null result comes from
     * a failed started check.
     */
    public static Map<String, String> i() {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return new HashMap<>();
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return null;
        }
        return UserSessionInfo.getInstance(a).extraInfo;
    }

    /**
     * Delegates to the four-argument init with a null config.
     */
    public static void a(Context context, String appId, boolean isDebug) {
        a(context, appId, isDebug, null);
    }

    public static void a(Context context, String appId, boolean isDebug, c_2 config) {
        // Uptime is read before the null check, so the time handed to vc_2.a is the moment of the
        // call. A null context returns silently. Otherwise the context is stored in a and
        // AppContextHolder, the starter is registered with vc_2, and then everything is passed to
        // vc_2.a.
        long uptimeMillis = SystemClock.uptimeMillis();
        if (context == null) {
            return;
        }
        a = context;
        AppContextHolder.setContext(context);
        vc_2.a(CrashReportStarter.getInstance());
        vc_2.a(context, appId, isDebug, config, uptimeMillis);
    }

    /**
     * Unlike the four-argument init, it takes no app id or debug flag and does not call
     * AppContextHolder.setContext.
     */
    public static void a(Context context, c_2 config) {
        long uptimeMillis = SystemClock.uptimeMillis();
        if (context == null) {
            return;
        }
        a = context;
        vc_2.a(CrashReportStarter.getInstance());
        vc_2.a(context, config, uptimeMillis);
    }

    /**
     * Sets pendingFlag from the argument; the two log branches differ only in their message.
     */
    public static void c(Context context, boolean enabled) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        if (enabled) {
            LogHelper.a(StringDecoder._se_v1("").intern(), new Object[0]);
        } else {
            LogHelper.a(StringDecoder._se_v1("").intern(), new Object[0]);
        }
        UserSessionInfo.getInstance(context).pendingFlag = enabled;
    }

    /**
     * Requires a started reporter, then sets the user id through i with the static context, so the
     * same truncation and unchanged-id check apply.
     */
    public static void e(String userId) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        i(a, userId);
    }

    /**
     * Logs the flag and passes it to NativeCrashHandler.setShouldHandleInJava; only the enabled
     * flag gates it.
     */
    public static void c(boolean handleInJava) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        Log.i(LogHelper.TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(handleInJava).toString());
        NativeCrashHandler.setShouldHandleInJava(handleInJava);
    }

    /**
     * Overwrites the static DbOpenHelper.DATABASE_NAME, so the change affects every later reader
     * of that name.
     */
    public static void a(String value) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        Log.i(LogHelper.TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(value).toString());
        DbOpenHelper.DATABASE_NAME = value;
    }

    /**
     * Ungated. Both proxy overloads hand their values to NetworkHelper.setProxy, and h() returns
     * the resulting NetworkHelper.proxy.
     */
    public static void a(String host, int port) {
        NetworkHelper.setProxy(host, port);
    }

    public static void a(InetAddress address, int port) {
        NetworkHelper.setProxy(address, port);
    }

    public static Proxy h() {
        return NetworkHelper.proxy;
    }

    /**
     * Sets the master flag that every gated method checks first. With false, nearly every call
     * logs and returns early.
     */
    public static void a(boolean enabled) {
        vc_2.c = enabled;
    }

    /**
     * Init with the context alone: it passes a null config, and the vc_2.a call runs while holding
     * the lock on the vc_2 class.
     */
    public static void g(Context context) {
        long uptimeMillis = SystemClock.uptimeMillis();
        if (context == null) {
            return;
        }
        a = context;
        vc_2.a(CrashReportStarter.getInstance());
        synchronized (vc_2.class) {
            vc_2.a(context, null, uptimeMillis);
        }
    }

    public static void a(Context context, boolean enabled) {
        b(context, enabled);
    }

    /**
     * Has no enabled check and no null check on the context; it passes both flags to
     * setReportFlags.
     */
    public static void a(Context context, boolean firstFlag, boolean secondFlag) {
        UserSessionInfo.getInstance(context).setReportFlags(firstFlag, secondFlag);
    }

    /**
     * Stores the channel through setAppChannel2 and mirrors it to native; d() reads the channel
     * back through getAppChannel.
     */
    public static void c(Context context, String channel) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (channel == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        UserSessionInfo.getInstance(context).setAppChannel2(channel);
        NativeCrashHandler instance = NativeCrashHandler.getInstance();
        if (instance != null) {
            instance.setNativeAppChannel(channel);
        }
    }

    public static String d() {
        boolean enabled = vc_2.c;
        String fallback = StringDecoder._se_v1("").intern();
        if (!enabled) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return fallback;
        }
        return UserSessionInfo.getInstance(a).getAppChannel();
    }

    /**
     * Writes versionName directly and mirrors it to native; f() reads this field back.
     */
    public static void e(Context context, String version) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (version == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        UserSessionInfo.getInstance(context).versionName = version;
        NativeCrashHandler instance = NativeCrashHandler.getInstance();
        if (instance != null) {
            instance.setNativeAppVersion(version);
        }
    }

    /**
     * The context is only null-checked. The path is logged and goes to the static
     * NativeCrashHandler.setDumpFilePath.
     */
    public static void h(Context context, String path) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (context == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (path == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        Log.i(LogHelper.TAG, StringDecoder._se_v1("").intern().concat(path));
        NativeCrashHandler.setDumpFilePath(path);
    }

    /**
     * These overloads fill in the calling thread, a false flag, and null message and extra bytes
     * before reaching the five-argument form.
     */
    public static void a(Throwable throwable) {
        a(throwable, Thread.currentThread(), false);
    }

    public static void a(Throwable throwable, Thread thread) {
        a(throwable, thread, false);
    }

    public static void a(Throwable throwable, Thread thread, boolean flag) {
        a(throwable, thread, flag, null, null);
    }

    /** A caught exception with the app's message and extra bytes, for the crash manager's handled-exception path. */
    public static void a(Throwable throwable, Thread thread, boolean flag, String message, byte[] extra) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // A null throwable is logged and dropped, so nothing is reported.
        if (throwable == null) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        // A null thread falls back to the calling thread. The false and true passed alongside are
        // the same for every call from this path.
        Thread crashThread = thread == null ? Thread.currentThread() : thread;
        n3_2.l().a(crashThread, throwable, false, message, extra, flag, true);
    }

    /**
     * Reports a custom crash record on the calling thread.
     */
    public static void a(int type, String name, String message, String stack, Map<String, String> extras) {
        a(Thread.currentThread(), type, name, message, stack, extras);
    }

    /**
     * Passes every field unchanged to CrashReporter.reportCrash once both checks pass; the
     * arguments are not null-checked here.
     */
    public static void a(Thread thread, int type, String name, String message, String stack, Map<String, String> extras) {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        CrashReporter.reportCrash(thread, type, name, message, stack, extras);
    }

    /**
     * Report options whose accessors are all synchronized, so setters and getters on different
     * threads share one monitor. It adds a listener field w of type b_2.
     */
    public static class c_2 extends ReportOptions {
        public b_2 w;

        /**
         * The context argument is not stored.
         */
        public c_2(Context context) {}

        @Override
        public synchronized void setCaptureFlags(int value) {
            this.captureFlags = value;
        }

        /**
         * Sets the listener that getListener returns; null is accepted.
         */
        public synchronized void a(b_2 listener) {
            this.w = listener;
        }

        @Override
        public synchronized void setDebug(boolean value) {
            this.debug = value;
        }

        @Override
        public synchronized int getCaptureFlags() {
            return captureFlags;
        }

        @Override
        public synchronized boolean isDebug() {
            return debug;
        }

        @Override
        public synchronized b_2 getListener() {
            return w;
        }
    }

    /**
     * Empty subclass of ReportListener; it is the type of the listener that c_2 keeps.
     */
    public static class b_2 extends ReportOptions.ReportListener {}

    /**
     * These overloads pass false for the trailing flag.
     */
    public static boolean a(WebView webView, boolean autoInject) {
        return a(webView, autoInject, false);
    }

    public static boolean a(d_2 bridge, boolean autoInject) {
        return a(bridge, autoInject, false);
    }

    /**
     * Checks run in this order: null bridge, started reporter, then the enabled flag, each
     * returning false on failure. It then enables JavaScript, registers a CrashReportHandler when
     * create returns one, and with autoInject loads the error script. True is returned even when
     * no handler was created.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static boolean a(d_2 bridge, boolean autoInject, boolean flag) {
        if (bridge == null) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return false;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            LogHelper.b(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
        LogHelper.d(StringDecoder._se_v1("").intern(), new Object[0]);
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return false;
        }
        // Logs bridge.b(), which is the current URL for the WebView adapter.
        LogHelper.a(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[]{bridge.b()});
        LogState state = LogState.INFO;
        LogHelper.a(state, StringDecoder._se_v1("").intern(), new Object[0]);
        bridge.a(true);
        CrashReportHandler jsInterface = CrashReportHandler.create(bridge);
        if (jsInterface != null) {
            LogHelper.a(state, StringDecoder._se_v1("").intern());
            bridge.a(jsInterface, StringDecoder._se_v1("").intern());
        }
        // The script is fetched only with autoInject. A null script logs WebViewErrorScript.a and
        // returns false, even though the interface may already be registered above.
        if (autoInject) {
            LogHelper.a(state, StringDecoder._se_v1("").intern(), new Object[]{WebViewErrorScript.c()});
            String script = WebViewErrorScript.b();
            if (script == null) {
                LogHelper.a(LogState.ERROR, StringDecoder._se_v1("").intern(), new Object[]{WebViewErrorScript.a});
                return false;
            }
            // The script is appended to a prefix from StringDecoder and passed to
            // bridge.a(String), which the WebView adapter turns into loadUrl.
            bridge.a(StringDecoder._se_v1("").intern().concat(script));
        }
        return true;
    }

    /**
     * A null context gives the fallback string. Otherwise it returns getOrCreateAppId, with no
     * enabled-flag check.
     */
    public static String b(Context context) {
        if (context == null) {
            LogHelper.f(StringDecoder._se_v1("").intern(), new Object[0]);
            return StringDecoder._se_v1("").intern();
        }
        return UserSessionInfo.getInstance(context).getOrCreateAppId();
    }

    /**
     * Bridge consumed by a(d_2, boolean, boolean), so any view type that implements these five
     * calls can be wired up. The WebView adapter above shows how each call maps.
     */
    public interface d_2 {
        CharSequence a();

        void a(CrashReportHandler jsInterface, String name);

        void a(String url);

        void a(boolean enable);

        String b();
    }

    /**
     * Forwards to n3_2.l().f() after both checks pass.
     */
    public static void c() {
        if (!vc_2.c) {
            Log.w(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        if (!CrashReportStarter.getInstance().isStarted()) {
            Log.e(LogHelper.TAG, StringDecoder._se_v1("").intern());
            return;
        }
        n3_2.l().f();
    }
}
