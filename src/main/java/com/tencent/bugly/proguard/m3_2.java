/*
 * Stores crash beans as rows in a local table, merges repeated crashes that share a key, gathers
 * callback data and attachments, and turns stored beans into upload packets. The main path is
 * a(bean, source, fillExtras). It saves the bean, adds logcat text and callback data, and applies
 * the keyword and regex filters. It then either merges the bean into earlier rows through b(bean,
 * records, toDelete), or saves it again and queues a pending report. b() picks stored beans for
 * upload while deleting stale rows, and a(list, immediate) packs them through a(context, bean,
 * info). Row ids that i(bean) writes back into bean.b link beans to rows, so merging depends on
 * that first save.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class m3_2 {
    /**
     * Module id copied from the most recent constructor call. It is static, so every instance
     * shares it, and it is passed to uploadCrashBatch in a(list, timeout, immediate, customType,
     * force).
     */
    public static int h;
    public static final String i = "";
    /**
     * Crash types for which l(bean) writes a RecordRow. Only bean.c values 0, 1 and 3 qualify; any
     * other type only logs.
     */
    public static final List<Integer> j = new ArrayList<Integer>() {
        {
            add(0);
            add(1);
            add(3);
        }
    };
    /**
     * Per-type pair of names read by d(bean). The first element is used when bean.s is set and the
     * second otherwise. A type missing from this map makes d return an empty string.
     */
    public static final Map<Integer, Pair<String, String>> k = new HashMap<Integer, Pair<String, String>>() {
        {
            put(3, new Pair<>(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()));
            put(7, new Pair<>(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()));
            put(0, new Pair<>(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()));
            put(1, new Pair<>(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()));
            put(2, new Pair<>(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()));
            put(4, new Pair<>(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()));
            put(6, new Pair<>(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()));
            put(5, new Pair<>(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()));
        }
    };
    /**
     * One rule for each crash type 0 through 7, each created once. k(bean) returns the a() result
     * of the first rule whose type equals bean.c, and no two rules share a type, so the order here
     * does not change the outcome.
     */
    public static final ArrayList<g_2> l = new ArrayList<g_2>() {
        {
            add(new h_2());
            add(new i_2());
            add(new j_2());
            add(new k_2());
            add(new n_2());
            add(new o());
            add(new l_2());
            add(new m_2());
        }
    };
    /**
     * Maps bean.c to the callback type that f(bean) hands to the callbacks. For example, a type 3
     * crash is passed on as 4 and a type 1 crash as 2. A type absent from this map makes f log and
     * skip collection.
     */
    public static final Map<Integer, Integer> m = new HashMap<Integer, Integer>() {
        {
            put(3, 4);
            put(7, 7);
            put(2, 1);
            put(0, 0);
            put(1, 2);
            put(4, 3);
            put(5, 5);
            put(6, 6);
        }
    };
    /**
     * Per-type tags used by h(bean) when it queues a pending report after a bean is stored as new.
     * Only types 0, 1 and 3 have an entry, so other types queue nothing.
     */
    public static final Map<Integer, String> n = new HashMap<Integer, String>() {
        {
            put(3, StringDecoder.decode("").intern());
            put(0, StringDecoder.decode("").intern());
            put(1, StringDecoder.decode("").intern());
        }
    };
    /**
     * Per-type tokens used by e(records) for rows that b() removes as outdated. As with n, only
     * types 0, 1 and 3 are covered.
     */
    public static final Map<Integer, String> o = new HashMap<Integer, String>() {
        {
            put(3, StringDecoder.decode("").intern());
            put(0, StringDecoder.decode("").intern());
            put(1, StringDecoder.decode("").intern());
        }
    };
    /**
     * Read from the crash module config in the constructor. a(bean) returns its negation for crash
     * types outside 0, 1 and 3, so while it is true those types are never merged.
     */
    public boolean g = false;
    public final Context a;
    public final zh b;
    public final h4_2 c;
    public final StrategyManager d;
    /**
     * Fallback listener. The callbackType overloads of a(...) and b(...) use it only when e is
     * null.
     */
    public ReportOptions.ReportListener f;
    /**
     * Preferred callback. When set, it is asked for the extra message and extra data, told when
     * crash handling starts, notified in a(bean, isNative, marker) and told the end in g(bean).
     */
    public CrashCallback e;

    public m3_2(int moduleId, Context context, zh uploadManager, h4_2 database, StrategyManager strategyManager,
                ReportOptions.ReportListener listener, CrashCallback callback) {
        // Written to the static field, so a later instance replaces the module id that every
        // instance sees.
        m3_2.h = moduleId;
        a = context;
        b = uploadManager;
        c = database;
        d = strategyManager;
        f = listener;
        e = callback;
        // g keeps its false default unless the returned config is a CrashModuleConfig.
        ConfigEntry config = com.tencent.rmonitor.base.config.e_2.n()
                .a(StringDecoder.decode("").intern());
        if (config instanceof CrashModuleConfig) {
            g = ((CrashModuleConfig) config).b();
        }
    }

    /**
     * Builds one ReportInfo from a bean and the session; a null context, bean or session logs and
     * returns null. Attachments are built with includeExtras false, since d0 already goes into
     * extraMap and the h0 entries into headerMap.
     */
    public static ReportInfo a(Context context, CrashDetailBean bean, UserSessionInfo info) {
        if (context != null && bean != null && info != null) {
            ReportInfo report = new ReportInfo();
            report.appId = d(bean);
            report.timestamp = bean.A;
            report.processName = bean.w;
            report.versionName = bean.x;
            report.deviceId = bean.y;
            report.sdkVersion = bean.z;
            report.extras = bean.I;
            report.channel = bean.d;
            report.deviceInfo = null;
            report.uuid = bean.v;
            report.sessionId = bean.i;
            report.imei = bean.K;
            report.appInfo = null;
            report.threadInfoList = e(bean);
            LogHelper.a(StringDecoder.decode("").intern(), new Object[]{report.appInfoList});
            report.itemList = a(bean, info, context, false);
            // pid is filled only for merged beans (bean.s), and it carries the repeat count C kept
            // by the merge helpers.
            if (bean.s) {
                report.pid = bean.C;
            }
            // Headers include the crash id (includeCrashId true). Types 0, 1 and 3 keep bean.e as
            // the id, while other types get a fresh random UUID.
            report.headerMap = a(bean, info, true);
            report.extraMap = new HashMap<>();
            Map<String, String> extraMessages = bean.d0;
            if (extraMessages != null && extraMessages.size() > 0) {
                report.extraMap.putAll(bean.d0);
                LogHelper.a(LogState.INFO, StringDecoder.decode("").intern(), new Object[]{report.extraMap.size()});
            }
            // Values added here go in after d0, so they replace any d0 entry with an equal key.
            a(report.extraMap, bean, info);
            LogHelper.a(LogState.DEBUG, StringDecoder.decode("").intern(),
                    new Object[]{bean.w, bean.d, info.getLaunchCount(), (bean.A - bean.b0) / 1000L, bean.t, bean.c0, bean.s,
                            bean.c == 1, bean.C, bean.B, bean.g, report.headerMap.size()});
            return report;
        }
        LogHelper.f(StringDecoder.decode("").intern(), new Object[0]);
        return null;
    }

    /**
     * Wraps each bean of the list in its own ReportInfo, in list order, all sharing one session. A
     * null or empty list, or a null context or session, logs and returns null.
     */
    public static ItemListStruct a(Context context, List<CrashDetailBean> list, UserSessionInfo info) {
        if (context != null && list != null && list.size() != 0 && info != null) {
            ItemListStruct packet = new ItemListStruct();
            packet.items = new ArrayList<>();
            for (CrashDetailBean bean : list) {
                packet.items.add(a(context, bean, info));
            }
            return packet;
        }
        LogHelper.f(StringDecoder.decode("").intern(), new Object[0]);
        return null;
    }

    /**
     * Zips the file or directory at path into the cache directory under name, reads the archive
     * fully into memory and returns it as a type 2 entry. A failed zip returns null before
     * anything is read.
     */
    public static CrashFileEntry a(String name, Context context, String path) {
        String deleteMessage = StringDecoder.decode("").intern();
        if (path != null && context != null) {
            LogHelper.a(StringDecoder.decode("").intern(), new Object[]{path});
            File source = new File(path);
            File zipFile = new File(context.getCacheDir(), name);
            if (!CrashUtils.zipFile(source, zipFile, 5000)) {
                LogHelper.a(LogState.WARN, StringDecoder.decode("").intern(), new Object[0]);
                return null;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            FileInputStream input = null;
            try {
                input = new FileInputStream(zipFile);
                // The archive is copied in 4096-byte chunks. read returns -1 at end of stream,
                // which the <= 0 test ends on.
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = input.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                    output.flush();
                }
                byte[] data = output.toByteArray();
                LogHelper.a(LogState.DEBUG, StringDecoder.decode("").intern(), new Object[]{data.length});
                return new CrashFileEntry((byte) 2, zipFile.getName(), data);
            } catch (Throwable t) {
                // Any read failure returns null. The stack trace is printed only when LogHelper
                // did not take the throwable.
                if (!LogHelper.a(LogState.WARN, t)) {
                    t.printStackTrace();
                }
                return null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException closeError) {
                        if (!LogHelper.a(LogState.WARN, closeError)) {
                            closeError.printStackTrace();
                        }
                    }
                }
                // the zipped copy in the cache directory is only temporary
                if (zipFile.exists()) {
                    LogHelper.a(LogState.DEBUG, deleteMessage, new Object[0]);
                    zipFile.delete();
                }
            }
        }
        LogHelper.f(StringDecoder.decode("").intern(), new Object[0]);
        return null;
    }

    /**
     * Collects the attachment entries for one bean in a fixed order: merge summary, logcat text F,
     * fields G, k0 and H, the type 3 archive, the type 1 archive, p, then the extra data j0. Each
     * helper adds nothing for missing or empty input, so the list may be empty. With
     * includeExtras, d0 and h0 are appended as text files too.
     */
    public static ArrayList<CrashFileEntry> a(CrashDetailBean bean, UserSessionInfo info, Context context, boolean includeExtras) {
        ArrayList<CrashFileEntry> list = new ArrayList<>(20);
        a(list, bean);
        c(list, bean.F);
        b(list, bean.G);
        a(list, bean.k0);
        b(list, bean.H);
        a(list, bean, context);
        b(list, bean, context);
        a(list, bean.p);
        a(list, bean.j0);
        if (includeExtras) {
            Map<String, String> extraMessages = bean.d0;
            if (extraMessages != null && extraMessages.size() > 0) {
                // d0 is written with Map.toString, so the file holds its entries in the map's
                // brace-and-comma key=value form.
                String content = bean.d0.toString();
                a(list, StringDecoder.decode("").intern(), content);
            }
            Map<String, String> userData = bean.h0;
            if (userData != null && userData.size() > 0) {
                // Each user-data entry becomes a prefix, the key, a separator, the value and a
                // terminator, all constant strings, concatenated in the map's iteration order.
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, String> entry : bean.h0.entrySet()) {
                    builder.append(new StringBuilder(StringDecoder.decode("").intern())
                            .append(entry.getKey()).toString());
                    builder.append(StringDecoder.decode("").intern());
                    builder.append(entry.getValue());
                    builder.append(StringDecoder.decode("").intern());
                }
                String content = builder.toString();
                a(list, StringDecoder.decode("").intern(), content);
            }
        }
        return list;
    }

    /**
     * Builds the header map from bean and session fields. Every value is turned into text with ""
     * +, so a null field is sent as the text null. If any step throws, for example
     * URLEncoder.encode on a null W, the exception is logged and the map built so far is returned.
     */
    public static Map<String, String> a(CrashDetailBean bean, UserSessionInfo info, boolean includeCrashId) {
        HashMap<String, String> map = new HashMap<>(30);
        try {
            map.put(StringDecoder.decode("").intern(), "" + bean.L);
            map.put(StringDecoder.decode("").intern(), "" + bean.M);
            map.put(StringDecoder.decode("").intern(), "" + bean.N);
            map.put(StringDecoder.decode("").intern(), "" + bean.l);
            map.put(StringDecoder.decode("").intern(), "");
            map.put(StringDecoder.decode("").intern(), "" + info.getUuid());
            map.put(StringDecoder.decode("").intern(), "" + info.getNativePropertiesValue());
            map.put(StringDecoder.decode("").intern(), "" + info.getSdkId());
            map.put(StringDecoder.decode("").intern(), "" + bean.P);
            map.put(StringDecoder.decode("").intern(), "" + bean.O);
            map.put(StringDecoder.decode("").intern(), "" + info.sessionKey);
            map.put(StringDecoder.decode("").intern(), "" + bean.Q);
            map.put(StringDecoder.decode("").intern(), "" + info.getSdkId());
            map.put(StringDecoder.decode("").intern(), "" + info.getDeviceRevisionValue());
            map.put(StringDecoder.decode("").intern(), "" + info.getRooted());
            map.put(StringDecoder.decode("").intern(), "" + bean.J);
            if (includeCrashId) {
                int type = bean.c;
                String key = StringDecoder.decode("").intern();
                // Only types 3, 0 and 1 reuse the bean's own id e. Every other type gets a new
                // random UUID each time headers are built, so two builds of the same bean give
                // different ids.
                if (type != 3 && type != 0 && type != 1) {
                    map.put(key, UUID.randomUUID().toString());
                } else {
                    map.put(key, bean.e);
                }
            }
            map.put("", "" + bean.m);
            map.put("", "" + URLEncoder.encode(bean.W, StringDecoder.decode("").intern()));
            // Z, Y and t are added only for type 1 beans.
            if (bean.c == 1) {
                map.put("", "" + bean.Z);
                map.put("", "" + bean.Y);
                map.put("", "" + bean.t);
            }
            map.put("", "" + bean.a0);
            map.put("", "" + bean.b0);
            // c0 is sent negated.
            map.put("", "" + !bean.c0);
            map.put("", "" + info.deviceInfo);
            map.put("", "" + info.customTag);
            map.put("", "" + info.getLaunchCount());
            map.put("", "" + info.launchTag);
            map.put("", "" + info.threadName);
            map.put("", "" + info.extraO);
            map.put("", "" + info.extraP);
            map.put("", "" + info.buildVersion);
            // Status, foreground state and the prefixed user and extra entries are added last.
            a(map, bean);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.b(e);
        }
        return map;
    }

    /**
     * Adds source's timestamp A to target's newline-separated list B and raises the counter C.
     * This is skipped if the timestamps match or B already contains that timestamp as text.
     * Example: target.B = "100\n", C = 1 and source.A = 200 give B = "100\n200\n" and C = 2.
     */
    public static void a(CrashDetailBean target, CrashDetailBean source) {
        if (target.A != source.A && !target.B.contains("" + source.A)) {
            target.C++;
            target.B = target.B + source.A + "\n";
        }
    }

    /**
     * Folds the summaries of the other loaded beans into bean. Index 0 is skipped because the
     * caller passes the sorted list whose first element is bean itself. Each part of a summary,
     * split by the constant separator, is appended and counted in C if bean.B does not already
     * contain it.
     */
    public static void a(CrashDetailBean bean, List<CrashDetailBean> list) {
        StringBuilder builder = new StringBuilder(128);
        for (int index = 1; index < list.size(); index++) {
            String summary = list.get(index).B;
            if (summary != null) {
                String separator = StringDecoder.decode("").intern();
                String[] parts = summary.split(separator);
                if (parts != null) {
                    for (String part : parts) {
                        if (!bean.B.contains(part)) {
                            bean.C++;
                            builder.append(part);
                            builder.append(separator);
                        }
                    }
                }
            }
        }
        bean.B = bean.B + builder.toString();
    }

    /**
     * Copies the callback extra messages into a new LinkedHashMap in d0, keeping the source
     * iteration order. Blank keys are dropped. Keys longer than 100 characters keep their first
     * 100, and values longer than 100000 keep their last 100000 characters. A null or empty map
     * leaves d0 unchanged.
     */
    public static void a(CrashDetailBean bean, Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            bean.d0 = new LinkedHashMap<>(map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (CrashUtils.isBlank(entry.getKey())) {
                    continue;
                }
                String key = entry.getKey();
                if (key.length() > 100) {
                    key = key.substring(0, 100);
                    LogHelper.f(StringDecoder.decode("").intern(), new Object[]{100, key});
                }
                String value;
                if (!CrashUtils.isBlank(entry.getValue()) && entry.getValue().length() > 100000) {
                    value = entry.getValue().substring(entry.getValue().length() - 100000);
                    LogHelper.f(StringDecoder.decode("").intern(), new Object[]{key, 100000});
                } else {
                    value = entry.getValue();
                }
                bean.d0.put(key, value);
                LogHelper.d(StringDecoder.decode("").intern(), new Object[]{key, value.length()});
            }
            return;
        }
        LogHelper.f(StringDecoder.decode("").intern(), new Object[0]);
    }

    public static void a(CrashDetailBean bean, byte[] data) {
        if (data == null) {
            LogHelper.f(StringDecoder.decode("").intern(), new Object[0]);
            return;
        }
        // Extra data up to 100000 bytes is kept as given. Longer data keeps only its first 100000
        // bytes, unlike string values in d0, which keep their tail. Example: 150000 bytes become
        // bytes 0 to 99999, and null data leaves j0 unchanged.
        if (data.length <= 100000) {
            bean.j0 = data;
        } else {
            LogHelper.f(StringDecoder.decode("").intern(), new Object[]{data.length, 100000});
            bean.j0 = Arrays.copyOf(data, 100000);
        }
        LogHelper.d(StringDecoder.decode("").intern(), new Object[]{data.length});
    }

    /**
     * Prints a crash summary at ERROR level. It covers the app key, version fields, session start,
     * the given header, type, time and process strings, and foreground state. It then prints the
     * L, M, N and O, P, Q values, then Z and Y or the type 3 log entry, and the trace if it is not
     * blank. Nothing is printed without both a session and a bean.
     */
    public static void a(String header, String type, String time, String processInfo, String trace,
                         CrashDetailBean bean) {
        UserSessionInfo info = UserSessionInfo.peekInstance();
        if (info != null && bean != null) {
            LogHelper.b(StringDecoder.decode("").intern(), new Object[0]);
            LogState state = LogState.ERROR;
            LogHelper.a(state, StringDecoder.decode("").intern(), new Object[]{info.appKey});
            LogHelper.a(state, StringDecoder.decode("").intern(), bean.l);
            LogHelper.a(state, StringDecoder.decode("").intern(), bean.k);
            String startTimeFormat = StringDecoder.decode("").intern();
            UserSessionInfo current;
            // The start time is read from UserSessionInfo.instance under the class lock, while the
            // other values come from peekInstance.
            synchronized (UserSessionInfo.class) {
                current = UserSessionInfo.instance;
            }
            long startTime = current.startTimestamp;
            LogHelper.a(state, startTimeFormat, CrashUtils.formatDate(new Date(startTime)));
            LogHelper.a(state, StringDecoder.decode("").intern(), header);
            LogHelper.a(state, "", type);
            LogHelper.a(state, "", time);
            LogHelper.a(state, "", Boolean.valueOf(info.isAppForeground()));
            LogHelper.a(state, "", processInfo);
            LogHelper.a(state, "", bean.d);
            LogHelper.a(state, "", bean.j, info.getRooted().booleanValue() ? "" : "");
            LogHelper.a(state, "", Long.valueOf(bean.L), Long.valueOf(bean.M), Long.valueOf(bean.N));
            LogHelper.a(state, "", Long.valueOf(bean.O), Long.valueOf(bean.P), Long.valueOf(bean.Q));
            // Z and Y are preferred. Only when Z is blank and the bean is type 3 is the e0 entry
            // printed instead, or an empty value when e0 is null.
            if (!CrashUtils.isBlank(bean.Z)) {
                LogHelper.a(state, "", bean.Z, bean.Y);
            } else if (bean.c == 3) {
                LogHelper.a(state, "", bean.e0 == null ? "" : "" + bean.e0.get(""));
            }
            if (!CrashUtils.isBlank(trace)) {
                LogHelper.a(state, "");
                LogHelper.a(state, trace);
            }
            LogHelper.a(state, "");
        }
    }

    /**
     * Adds the merge summary B as a text entry, only for merged beans (s set) whose summary is not
     * empty.
     */
    public static void a(ArrayList<CrashFileEntry> list, CrashDetailBean bean) {
        if (bean.s) {
            String summary = bean.B;
            if (summary != null && summary.length() > 0) {
                try {
                    list.add(new CrashFileEntry((byte) 1, StringDecoder.decode("").intern(),
                            bean.B.getBytes(StringDecoder.decode("").intern())));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.b(e);
                }
            }
        }
    }

    /**
     * Attachments for type 3. The e0 entry under logKey becomes a text file if it is not empty. It
     * is then removed from e0 even when empty, so e0 no longer holds it. The file or directory at
     * E is then zipped as a second entry. Other types add nothing.
     */
    public static void a(ArrayList<CrashFileEntry> list, CrashDetailBean bean, Context context) {
        String logKey = StringDecoder.decode("").intern();
        if (bean.c == 3) {
            LogHelper.a(StringDecoder.decode("").intern(), new Object[]{bean.e0});
            try {
                Map<String, String> extras = bean.e0;
                if (extras != null && extras.containsKey(logKey)) {
                    if (!TextUtils.isEmpty(bean.e0.get(logKey))) {
                        list.add(new CrashFileEntry((byte) 1, StringDecoder.decode("").intern(),
                                bean.e0.get(logKey).getBytes(StringDecoder.decode("").intern())));
                        LogHelper.a(LogState.DEBUG, StringDecoder.decode("").intern(), new Object[0]);
                    }
                    bean.e0.remove(logKey);
                }
                String path = bean.E;
                if (path != null) {
                    CrashFileEntry attachment = a(StringDecoder.decode("").intern(), context, path);
                    if (attachment != null) {
                        LogHelper.a(LogState.DEBUG, StringDecoder.decode("").intern(), new Object[0]);
                        list.add(attachment);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.a(LogState.WARN, e);
            }
        }
    }

    /**
     * Adds non-blank text as a type 1 entry under a constant name. Blank or null text adds
     * nothing.
     */
    public static void a(ArrayList<CrashFileEntry> list, String text) {
        if (!CrashUtils.isBlank(text)) {
            try {
                CrashFileEntry attachment = new CrashFileEntry((byte) 1, StringDecoder.decode("").intern(),
                        text.getBytes(StringDecoder.decode("").intern()));
                LogHelper.a(StringDecoder.decode("").intern());
                list.add(attachment);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.b(e);
            }
        }
    }

    /**
     * Zips the path as an attachment when it is not null. A failed zip or an exception leaves the
     * list unchanged.
     */
    public static void a(ArrayList<CrashFileEntry> list, String path, Context context) {
        if (path != null) {
            try {
                CrashFileEntry attachment = a(StringDecoder.decode("").intern(), context, path);
                if (attachment != null) {
                    LogHelper.a(StringDecoder.decode("").intern());
                    list.add(attachment);
                }
            } catch (Exception e) {
                LogHelper.b(e);
            }
        }
    }

    /**
     * Adds content under the given name. Unlike the blank-checking helpers, it accepts empty text
     * and skips only null.
     */
    public static void a(ArrayList<CrashFileEntry> list, String name, String content) {
        if (content != null) {
            try {
                list.add(new CrashFileEntry((byte) 1, name, content.getBytes(StringDecoder.decode("").intern())));
            } catch (Throwable t) {
                LogHelper.a(t);
            }
        }
    }

    /**
     * Joins the lines with no separator between them into one text entry. Null or empty lists add
     * nothing.
     */
    public static void a(ArrayList<CrashFileEntry> list, List<String> lines) {
        if (lines != null && !lines.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String line : lines) {
                builder.append(line);
            }
            try {
                list.add(new CrashFileEntry((byte) 1, StringDecoder.decode("").intern(),
                        builder.toString().getBytes(StringDecoder.decode("").intern())));
                LogHelper.a(StringDecoder.decode("").intern());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds non-empty bytes as a type 1 entry. Compare b(list, byte[]), which adds a type 2 entry.
     */
    public static void a(ArrayList<CrashFileEntry> list, byte[] data) {
        if (data != null && data.length > 0) {
            try {
                list.add(new CrashFileEntry((byte) 1, StringDecoder.decode("").intern(), data));
                LogHelper.a(StringDecoder.decode("").intern());
            } catch (Exception e) {
                LogHelper.b(e);
            }
        }
    }

    /**
     * f0 and g0 are skipped when negative. Each h0 and i0 entry is added under its key with a
     * constant prefix, one prefix per map, replacing any equal key already present.
     */
    public static void a(Map<String, String> map, CrashDetailBean bean) {
        if (bean.f0 >= 0) {
            String value = "" + bean.f0;
            map.put(StringDecoder.decode("").intern(), value);
        }
        if (bean.g0 >= 0) {
            String value = "" + bean.g0;
            map.put(StringDecoder.decode("").intern(), value);
        }
        Map<String, String> userData = bean.h0;
        if (userData != null && userData.size() > 0) {
            for (Map.Entry<String, String> entry : bean.h0.entrySet()) {
                map.put(new StringBuilder(StringDecoder.decode("").intern()).append(entry.getKey())
                        .toString(), entry.getValue());
            }
        }
        Map<String, String> extraData = bean.i0;
        if (extraData != null && extraData.size() > 0) {
            for (Map.Entry<String, String> entry : bean.i0.entrySet()) {
                map.put(new StringBuilder(StringDecoder.decode("").intern()).append(entry.getKey())
                        .toString(), entry.getValue());
            }
        }
    }

    /**
     * Adds R, S, T, U and V from the bean and the ROM, last-session and native-property values
     * from the session, logging them at debug level.
     */
    public static void a(Map<String, String> map, CrashDetailBean bean, UserSessionInfo info) {
        LogHelper.a(new StringBuilder(StringDecoder.decode("").intern()).append(bean.R)
                .append(StringDecoder.decode("").intern()).append(bean.S)
                .append(StringDecoder.decode("").intern()).append(bean.T)
                .append(StringDecoder.decode("").intern()).append(bean.U)
                .append(StringDecoder.decode("").intern()).append(bean.V).toString());
        String value = "" + bean.R;
        map.put(StringDecoder.decode("").intern(), value);
        value = "" + bean.S;
        map.put(StringDecoder.decode("").intern(), value);
        value = "" + bean.T;
        map.put(StringDecoder.decode("").intern(), value);
        value = "" + bean.U;
        map.put(StringDecoder.decode("").intern(), value);
        value = "" + bean.V;
        map.put(StringDecoder.decode("").intern(), value);
        value = "" + info.getRomInfo();
        map.put(StringDecoder.decode("").intern(), value);
        value = "" + info.getLastSession();
        map.put(StringDecoder.decode("").intern(), value);
        String message = new StringBuilder(StringDecoder.decode("").intern()).append(info.timestampA)
                .append(StringDecoder.decode("").intern()).append(info.timestampB).toString();
        LogState state = LogState.DEBUG;
        LogHelper.a(state, message, new Object[0]);
        String properties = info.getNativePropertiesValue();
        map.put(StringDecoder.decode("").intern(), "" + properties);
        LogHelper.a(state, "" + properties);
    }

    /**
     * Collects into sameRecords every stored record with the same key as bean (D equal to
     * record.d) but a different row id, so bean's own row is left out. Returns true if any of them
     * is already a merge target (f set). bean.D must not be null.
     */
    public static boolean a(CrashDetailBean bean, List<CrashRowSummary> records, List<CrashRowSummary> sameRecords) {
        boolean hasMerged = false;
        for (CrashRowSummary record : records) {
            if (bean.b != record.b && bean.D.equals(record.d)) {
                if (record.f) {
                    hasMerged = true;
                }
                sameRecords.add(record);
            }
        }
        return hasMerged;
    }

    /**
     * Keyword filter: returns true when the configured keyword n3_2.P is set and occurs in
     * message. An unset or empty keyword never filters.
     */
    public static boolean a(String message) {
        String keyword = n3_2.P;
        if (keyword != null && !keyword.isEmpty()) {
            LogHelper.a(StringDecoder.decode("").intern(), new Object[]{n3_2.P});
            if (message.contains(n3_2.P)) {
                LogHelper.a(LogState.WARN, StringDecoder.decode("").intern(), new Object[0]);
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the merge target: the earlier merged bean if one was loaded. Otherwise current itself
     * is used, marked merged and reset to an empty summary with count 0.
     */
    public static CrashDetailBean b(CrashDetailBean merged, CrashDetailBean current) {
        if (merged == null) {
            current.s = true;
            current.C = 0;
            current.B = "";
            return current;
        }
        return merged;
    }

    /**
     * Appends to bean's summary the timestamp of each record that has neither flag e nor f set and
     * is not already in B, raising C once for each.
     */
    public static void b(CrashDetailBean bean, List<CrashRowSummary> records) {
        StringBuilder builder = new StringBuilder(64);
        for (CrashRowSummary record : records) {
            if (!record.f && !record.e && !bean.B.contains("" + record.c)) {
                bean.C++;
                builder.append(record.c);
                builder.append(StringDecoder.decode("").intern());
            }
        }
        bean.B = bean.B + builder.toString();
    }

    /**
     * Attachments for type 1: zips the file at E when it is present.
     */
    public static void b(ArrayList<CrashFileEntry> list, CrashDetailBean bean, Context context) {
        if (bean.c == 1) {
            String path = bean.E;
            if (path != null) {
                try {
                    CrashFileEntry attachment = a(StringDecoder.decode("").intern(), context, path);
                    if (attachment != null) {
                        LogHelper.a(StringDecoder.decode("").intern());
                        list.add(attachment);
                    }
                } catch (Exception e) {
                    LogHelper.b(e);
                }
            }
        }
    }

    /**
     * Adds text, even empty text, as a type 1 entry under its own constant name; null adds
     * nothing. c(list, text) has the same shape with its own name.
     */
    public static void b(ArrayList<CrashFileEntry> list, String text) {
        if (text != null) {
            try {
                list.add(new CrashFileEntry((byte) 1, StringDecoder.decode("").intern(),
                        text.getBytes(StringDecoder.decode("").intern())));
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.b(e);
            }
        }
    }

    /**
     * Adds non-empty bytes as a type 2 entry under a constant name.
     */
    public static void b(ArrayList<CrashFileEntry> list, byte[] data) {
        if (data != null && data.length > 0) {
            try {
                CrashFileEntry attachment = new CrashFileEntry((byte) 2, StringDecoder.decode("").intern(), data);
                LogHelper.a(StringDecoder.decode("").intern());
                list.add(attachment);
            } catch (Exception e) {
                LogHelper.b(e);
            }
        }
    }

    /**
     * Regex filter: returns true when n3_2.Q is set and matches anywhere in message, since find is
     * used rather than a full match. An invalid pattern is logged and treated as no match.
     */
    public static boolean b(String message) {
        String regex = n3_2.Q;
        if (regex != null && !regex.isEmpty()) {
            try {
                LogHelper.a(StringDecoder.decode("").intern(), n3_2.Q);
                if (Pattern.compile(n3_2.Q).matcher(message).find()) {
                    LogHelper.a(LogState.WARN, StringDecoder.decode("").intern(), new Object[0]);
                    return true;
                }
            } catch (Exception e) {
                LogHelper.b(e);
                String warning = new StringBuilder(StringDecoder.decode("").intern()).append(n3_2.Q).toString();
                LogHelper.a(LogState.WARN, warning, new Object[0]);
            }
        }
        return false;
    }

    public static void c(ArrayList<CrashFileEntry> list, String text) {
        if (text != null) {
            try {
                list.add(new CrashFileEntry((byte) 1, StringDecoder.decode("").intern(),
                        text.getBytes(StringDecoder.decode("").intern())));
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.b(e);
            }
        }
    }

    /**
     * Returns the first name of the type's pair for merged beans and the second for the others. An
     * unknown type or any exception yields an empty string.
     */
    public static String d(CrashDetailBean bean) {
        try {
            Pair<String, String> names = k.get(bean.c);
            if (names == null) {
                LogHelper.b(StringDecoder.decode("").intern(), Integer.valueOf(bean.c));
                return "";
            }
            if (bean.s) {
                return names.first;
            }
            return names.second;
        } catch (Exception e) {
            LogHelper.b(e);
            return "";
        }
    }

    /**
     * Turns each plugin entry into a ClientInfo holding fields b, d and c of the PlugInBean.
     * Returns null, not an empty list, when there are no plugins.
     */
    public static ArrayList<ClientInfo> e(CrashDetailBean bean) {
        Map<String, PlugInBean> plugins = bean.q;
        if (plugins != null && !plugins.isEmpty()) {
            ArrayList<ClientInfo> list = new ArrayList<>(bean.q.size());
            for (Map.Entry<String, PlugInBean> entry : bean.q.entrySet()) {
                ClientInfo plugin = new ClientInfo();
                plugin.processName = entry.getValue().b;
                plugin.versionName = entry.getValue().d;
                plugin.channel = entry.getValue().c;
                list.add(plugin);
            }
            return list;
        }
        return null;
    }

    /**
     * Tells whether callback data should be gathered for bean's type. A type with no rule returns
     * false.
     */
    public static boolean k(CrashDetailBean bean) {
        for (g_2 rule : l) {
            if (rule.a(bean)) {
                return rule.a();
            }
        }
        return false;
    }

    /**
     * For types 0, 1 and 3, stores a RecordRow with b = 1, the bean's J and K, and the crash time
     * A, calling h4_2.a().c(1) first. Failures are logged and swallowed, so the crash path goes
     * on.
     */
    public static void l(CrashDetailBean bean) {
        try {
            if (j.contains(bean.c)) {
                RecordRow event = new RecordRow();
                event.b = 1;
                event.c = bean.J;
                event.d = bean.K;
                event.e = bean.A;
                h4_2.a().c(1);
                h4_2.a().d(event);
                LogHelper.e(StringDecoder.decode("").intern());
                return;
            }
            LogHelper.e(StringDecoder.decode("").intern());
        } catch (Throwable t) {
            LogHelper.a(t);
        }
    }

    /**
     * Merges bean with the matching records. Records already flagged f are loaded as full beans
     * and sorted, and the first becomes the target and takes in the others' summaries. If there
     * are none, bean becomes the target. Then the unmerged records' timestamps and bean's own
     * timestamp are added to the target's summary. Null or empty records return bean untouched.
     */
    public CrashDetailBean a(List<CrashRowSummary> records, CrashDetailBean bean) {
        if (records != null && !records.isEmpty()) {
            ArrayList<CrashRowSummary> mergedRecords = new ArrayList<>(10);
            for (CrashRowSummary record : records) {
                if (record.f) {
                    mergedRecords.add(record);
                }
            }
            List mergedBeans;
            CrashDetailBean merged;
            if (!mergedRecords.isEmpty() && (mergedBeans = a(mergedRecords)) != null && !mergedBeans.isEmpty()) {
                // Sorting uses CrashDetailBean's natural order, which decides which stored bean
                // stays as the target.
                Collections.sort(mergedBeans);
                merged = (CrashDetailBean) mergedBeans.get(0);
                a(merged, mergedBeans);
            } else {
                merged = null;
            }
            CrashDetailBean result = b(merged, bean);
            b(result, records);
            a(result, bean);
            return result;
        }
        return bean;
    }

    /**
     * Reads one summary row. The six columns must match those c(bean) writes and b(bean) mirrors.
     * Any read failure returns null, so the caller can delete the row.
     */
    public CrashRowSummary a(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            CrashRowSummary record = new CrashRowSummary();
            record.b = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("").intern()));
            record.c = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("").intern()));
            record.d = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("").intern()));
            record.e = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("").intern())) == 1;
            record.f = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("").intern())) == 1;
            record.g = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("").intern()));
            return record;
        } catch (Throwable t) {
            if (!LogHelper.b(t)) {
                t.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads summaries of all stored crash rows. A null cursor returns null and an empty table
     * returns an empty list. Rows that fail to read are deleted in one statement whose clause
     * lists their ids. An exception part way through returns the records read so far, and the
     * cursor is closed either way.
     */
    public List<CrashRowSummary> a() {
        String idColumn = StringDecoder.decode("").intern();
        ArrayList<CrashRowSummary> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] columns = {StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern()};
            cursor = h4_2.a().a(StringDecoder.decode("").intern(), columns, null, null, null, true);
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() < 1) {
                return records;
            }
            // collects the ids of rows that could not be read, so they can be deleted
            StringBuilder builder = new StringBuilder();
            builder.append(idColumn);
            builder.append(StringDecoder.decode("").intern());
            builder.append(StringDecoder.decode("").intern());
            int invalidCount = 0;
            String separator = StringDecoder.decode("").intern();
            while (cursor.moveToNext()) {
                CrashRowSummary record = a(cursor);
                if (record != null) {
                    records.add(record);
                    continue;
                }
                try {
                    // The id of an unreadable row is still read here. If even that fails, the row
                    // is only logged and stays stored.
                    builder.append(cursor.getLong(cursor.getColumnIndex(idColumn)));
                    builder.append(separator);
                    invalidCount++;
                } catch (Throwable t) {
                    LogHelper.f(StringDecoder.decode("").intern());
                }
            }
            // Drops the separator after the last id before the clause is closed.
            if (builder.toString().contains(separator)) {
                builder = new StringBuilder(builder.substring(0, builder.lastIndexOf(separator)));
            }
            builder.append(StringDecoder.decode("").intern());
            String where = builder.toString();
            builder.setLength(0);
            // The delete runs only when at least one row failed to read, so a clause with no ids
            // is never executed.
            if (invalidCount > 0) {
                int deleted = h4_2.a().a(StringDecoder.decode("").intern(), where, null, null, true);
                LogHelper.f(StringDecoder.decode("").intern(),
                        new Object[]{StringDecoder.decode("").intern(), deleted});
            }
            return records;
        } catch (Throwable t) {
            if (!LogHelper.b(t)) {
                t.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * Loads full beans for the given records by id, through b(cursor). Null or empty input, a null
     * cursor or an exception returns null. Rows whose blob cannot be restored are deleted, as in
     * a().
     */
    public List<CrashDetailBean> a(List<CrashRowSummary> records) {
        String idColumn = StringDecoder.decode("").intern();
        if (records != null && records.size() != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode("").intern());
            String separator = StringDecoder.decode("").intern();
            for (CrashRowSummary record : records) {
                builder.append(record.b);
                builder.append(separator);
            }
            if (builder.toString().contains(separator)) {
                builder = new StringBuilder(builder.substring(0, builder.lastIndexOf(separator)));
            }
            builder.append("");
            String where = builder.toString();
            builder.setLength(0);
            Cursor cursor = null;
            try {
                cursor = h4_2.a().a(StringDecoder.decode("").intern(), null, where, null, null, true);
                if (cursor == null) {
                    return null;
                }
                ArrayList<CrashDetailBean> beans = new ArrayList<>();
                builder.append(idColumn);
                builder.append(StringDecoder.decode("").intern());
                builder.append(StringDecoder.decode("").intern());
                int invalidCount = 0;
                while (cursor.moveToNext()) {
                    CrashDetailBean bean = b(cursor);
                    if (bean != null) {
                        beans.add(bean);
                        continue;
                    }
                    try {
                        builder.append(cursor.getLong(cursor.getColumnIndex(idColumn)));
                        builder.append(separator);
                        invalidCount++;
                    } catch (Throwable t) {
                        LogHelper.f(StringDecoder.decode("").intern());
                    }
                }
                String deleteWhere = (builder.toString().contains(separator)
                        ? new StringBuilder(builder.substring(0, builder.lastIndexOf(separator))) : builder).append("")
                        .toString();
                if (invalidCount > 0) {
                    int deleted = h4_2.a().a(StringDecoder.decode("").intern(), deleteWhere, null, null, true);
                    LogHelper.f(StringDecoder.decode("").intern(),
                            new Object[]{StringDecoder.decode("").intern(), deleted});
                }
                return beans;
            } catch (Throwable t) {
                if (!LogHelper.b(t)) {
                    t.printStackTrace();
                }
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Deletes rows through a clause built around count, and does nothing when count is 0 or less.
     * a(bean, source, fillExtras) calls it with 5 when more than 20 records remain.
     */
    public void a(int count) {
        if (count > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode("").intern());
            builder.append(count);
            builder.append(StringDecoder.decode("").intern());
            String where = builder.toString();
            builder.setLength(0);
            try {
                int deleted = h4_2.a().a(StringDecoder.decode("").intern(), where, null, null, true);
                LogHelper.a(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), Integer.valueOf(deleted));
            } catch (Throwable t) {
                if (!LogHelper.b(t)) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends one bean when n3_2.I is set. Type 7 beans go as the custom type, and immediate also
     * serves as force, so an immediate send skips the b.a(n3_2.n) check.
     */
    public void a(CrashDetailBean bean, long timeout, boolean immediate) {
        if (n3_2.I) {
            LogHelper.d(StringDecoder.decode("").intern(), new Object[0]);
            ArrayList<CrashDetailBean> list = new ArrayList<>();
            list.add(bean);
            a(list, timeout, immediate, bean.c == 7, immediate);
            return;
        }
        LogHelper.d("");
    }

    /**
     * Notifies the callback with the bean's fields. A false answer is only logged.
     */
    public final void a(CrashDetailBean bean, boolean isNative, int marker) {
        if (e != null) {
            LogHelper.a(StringDecoder.decode("").intern(), new Object[0]);
            if (!e.a(isNative, bean.w, bean.x, bean.y, bean.z, marker, bean.A, bean.v, bean.i, bean.d, bean.J, bean.K)) {
                LogHelper.a(LogState.WARN, StringDecoder.decode("").intern(), new Object[0]);
            }
        }
    }

    /**
     * Uploads beans only after these checks: b must exist, b.a(n3_2.n) must pass unless force is
     * set, crash reporting must be on in the current strategy, and the list must not be empty. In
     * debug mode the list goes through uploadCrashList. Otherwise it goes through uploadCrashBatch
     * with the strategy manager and module id.
     */
    public void a(List<CrashDetailBean> list, long timeout, boolean immediate, boolean customType, boolean force) {
        zh uploadManager = b;
        if (uploadManager == null) {
            LogHelper.f("");
            return;
        }
        if (!force && !uploadManager.a(n3_2.n)) {
            LogHelper.f("");
            return;
        }
        if (!d.getStrategy().crashReportEnabled) {
            LogHelper.f("");
            return;
        }
        if (list != null && list.size() != 0) {
            if (UserSessionInfo.debugEnabled) {
                CrashReportUploader.uploadCrashList(a, b, list, timeout, immediate);
                return;
            }
            CrashReportUploader.uploadCrashBatch(a, d, h, b, list, timeout, immediate, customType);
            return;
        }
        LogHelper.f("");
    }

    /**
     * Decides whether bean may be merged with earlier rows. vc_2.i being set blocks merging. Types
     * other than 0, 1 and 3 merge unless g is set. Types 0, 1 and 3 merge only when f is unset,
     * the app is in the background and n3_2.w is true.
     */
    public boolean a(CrashDetailBean bean) {
        int type = bean.c;
        boolean isCrash = type == 0 || type == 1 || type == 3;
        if (vc_2.i) {
            return false;
        }
        if (!isCrash) {
            return !g;
        }
        // peekInstance must return a session here.
        if (!bean.f && !UserSessionInfo.peekInstance().isAppForeground()) {
            return n3_2.w;
        }
        return false;
    }

    /**
     * Main crash path. Returns true when the bean is null, filtered or merged into an earlier row,
     * and false after storing it as new. source -123456789 is the value a(bean, fillExtras)
     * passes, and it keeps the type 1 progress markers from being set.
     */
    public boolean a(CrashDetailBean bean, int source, boolean fillExtras) {
        if (bean == null) {
            LogHelper.f(StringDecoder.decode("").intern(), new Object[0]);
            return true;
        }
        // The first save comes before the slow work, so the crash is stored and bean.b holds its
        // row id. Merging compares that id.
        i(bean);
        if (bean.c == 0) {
            // Type 0 progress goes through CrashProgress, types 3 and 1 through the native
            // handler. The i marker set here pairs with the j marker set after callback data is
            // gathered.
            CrashProgress.a().a(CrashProgress.c_2.i.ordinal(), true, true);
        }
        if (bean.c == 3) {
            NativeCrashHandler.getInstance().modifyProcessingState(CrashProgress.c_2.i.ordinal(), true);
        }
        if (bean.c == 1 && source != -123456789) {
            NativeCrashHandler.getInstance().modifyProcessingState(CrashProgress.c_2.i.ordinal(), true);
        }
        // Logcat text is collected for every type except 1. At least 50 characters counts as a
        // logcat attachment in the progress state of types 0 and 3.
        if (bean.c != 1) {
            String log = CrashUtils.runLogcatFilter(a, n3_2.x, n3_2.y, n3_2.E, bean.A, n3_2.K, n3_2.z);
            bean.F = log;
            if (log != null && log.length() >= 50) {
                int type = bean.c;
                if (type == 0) {
                    CrashProgress.a().a(CrashProgress.b_2.d.ordinal(), true);
                } else if (type == 3) {
                    NativeCrashHandler.getInstance().modifyAttachmentState(CrashProgress.b_2.d.ordinal());
                }
            }
        }
        // Callback data is gathered only on request, between the two sets of progress markers.
        if (fillExtras) {
            f(bean);
        }
        if (bean.c == 0) {
            CrashProgress.a().a(CrashProgress.c_2.j.ordinal(), false, true);
        }
        if (bean.c == 3) {
            NativeCrashHandler.getInstance().modifyProcessingState(CrashProgress.c_2.j.ordinal(), false);
        }
        if (bean.c == 1 && source != -123456789) {
            NativeCrashHandler.getInstance().modifyProcessingState(CrashProgress.c_2.j.ordinal(), false);
        }
        // The filters run on z after the first save has already stored the bean.
        if (a(bean.z)) {
            return true;
        }
        if (b(bean.z)) {
            return true;
        }
        l(bean);
        List<CrashRowSummary> records = a();
        ArrayList<CrashRowSummary> toDelete = new ArrayList<>(10);
        // Expired rows are moved to toDelete first. Example: 25 records left after that exceed 20,
        // so a(5) runs before the merge attempt.
        if (records != null && records.size() > 0) {
            toDelete.addAll(b(records));
            records.removeAll(toDelete);
            if (records.size() > 20L) {
                a(5);
            }
            // A merge saves the target and deletes rows itself, so the second save below is
            // skipped.
            if (b(bean, records, toDelete)) {
                return true;
            }
        }
        // The second save writes the bean again, now with logcat and callback data and with its
        // row id from the first save. A pending report is then queued and the expired rows are
        // deleted.
        i(bean);
        h(bean);
        c(toDelete);
        LogHelper.e(StringDecoder.decode("").intern(), new Object[0]);
        return false;
    }

    public boolean a(CrashDetailBean bean, boolean fillExtras) {
        return a(bean, -123456789, fillExtras);
    }

    /**
     * Extra data bytes: the callback e is asked first and the listener f only when e is null. If
     * neither is set, null is returned.
     */
    public final byte[] a(CrashDetailBean bean, int callbackType, boolean isNative, int marker) {
        if (e != null) {
            LogHelper.a(StringDecoder.decode("").intern(), new Object[0]);
            return e.getCrashExtraData(isNative, bean.w, bean.y, bean.z, marker, bean.A);
        }
        if (f != null) {
            LogHelper.a("");
            return f.buildBody(callbackType, bean.w, bean.x, bean.z);
        }
        return null;
    }

    /**
     * Builds the upload body. The packet from a(context, list, session) is encoded by ze_2.a,
     * passed to ze_2.a(context, 630, true, encoded) and encoded again.
     * CrashReportUploader.handleUploadResult runs before the bytes are returned, and any failure
     * returns null.
     */
    public byte[] a(List<CrashDetailBean> list, boolean immediate) {
        if (list != null && list.size() != 0) {
            try {
                ItemListStruct packet = a(a, list, UserSessionInfo.peekInstance());
                if (packet == null) {
                    LogHelper.f(StringDecoder.decode("").intern());
                    return null;
                }
                byte[] encoded = ze_2.a(packet);
                if (encoded == null) {
                    LogHelper.f(StringDecoder.decode("").intern());
                    return null;
                }
                byte[] result = ze_2.a((Object) ze_2.a(a, 630, true, encoded));
                CrashReportUploader.handleUploadResult(immediate, list);
                return result;
            } catch (Throwable t) {
                if (!LogHelper.b(t)) {
                    t.printStackTrace();
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Restores a bean from its parcel blob and sets its row id. A null blob or any failure returns
     * null.
     */
    public CrashDetailBean b(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            byte[] blob = cursor.getBlob(cursor.getColumnIndex(StringDecoder.decode("").intern()));
            if (blob == null) {
                return null;
            }
            long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("").intern()));
            CrashDetailBean bean = CrashUtils.unparcelFromBytes(blob, CrashDetailBean.CREATOR);
            if (bean != null) {
                bean.b = id;
            }
            return bean;
        } catch (Throwable t) {
            if (!LogHelper.b(t)) {
                t.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Builds the summary matching a bean: b from id, c from time A, d from key D, e from g, f from
     * s and g from u. This is the same mapping c(bean) writes to columns.
     */
    public final CrashRowSummary b(CrashDetailBean bean) {
        try {
            CrashRowSummary record = new CrashRowSummary();
            record.b = bean.b;
            record.c = bean.A;
            record.d = bean.D;
            record.e = bean.g;
            record.f = bean.s;
            record.g = bean.u;
            return record;
        } catch (Throwable t) {
            if (!LogHelper.b(t)) {
                t.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Selects stored beans for upload, returning null without a strategy or with crash reporting
     * off. Expired rows, rows older than the day start minus n3_2.D, and rows with g of 3 or more
     * that are over a day old are deleted. The outdated ones are queued first by e(outdated). Rows
     * with e set within the last day stay stored but are not returned, and beans of another
     * version name are deleted.
     */
    public List<CrashDetailBean> b() {
        StrategyBean strategy = StrategyManager.getExistingInstance().getStrategy();
        if (strategy == null) {
            LogHelper.f(StringDecoder.decode("").intern(), new Object[0]);
            return null;
        }
        if (!strategy.crashReportEnabled) {
            LogHelper.f(StringDecoder.decode("").intern(), new Object[0]);
            LogHelper.a(LogState.INFO, StringDecoder.decode("").intern(), new Object[0]);
            return null;
        }
        long now = System.currentTimeMillis();
        long dayStart = CrashUtils.getDayStartMillis();
        List<CrashRowSummary> records = a();
        LogHelper.a(StringDecoder.decode("").intern(), new Object[]{records == null ? 0 : records.size()});
        if (records == null || records.size() <= 0) {
            return null;
        }
        ArrayList<CrashRowSummary> toDelete = new ArrayList<>();
        ArrayList<CrashRowSummary> outdated = new ArrayList<>();
        toDelete.addAll(b(records));
        records.removeAll(toDelete);
        Iterator<CrashRowSummary> iterator = records.iterator();
        while (iterator.hasNext()) {
            CrashRowSummary record = iterator.next();
            long time = record.c;
            // Rows older than the start of today minus n3_2.D count as outdated whatever their
            // flags.
            if (time < dayStart - n3_2.D) {
                outdated.add(record);
                iterator.remove();
                toDelete.add(record);
                continue;
            }
            if (record.e) {
                if (time >= now - 86400000L) {
                    iterator.remove();
                    continue;
                }
                if (!record.f) {
                    iterator.remove();
                    toDelete.add(record);
                }
                continue;
            }
            // Example: with now at 200000000, a row with g = 3 and c = 100000000 is more than
            // 86400000 ms old, so it is deleted. The same row at c = 150000000 stays.
            if (record.g >= 3L && time < now - 86400000L) {
                iterator.remove();
                toDelete.add(record);
            }
        }
        // Outdated rows are queued before the delete, so their pending reports are still built
        // from the stored beans.
        e(outdated);
        if (toDelete.size() > 0) {
            c(toDelete);
        }
        ArrayList<CrashDetailBean> otherVersions = new ArrayList<>();
        List<CrashDetailBean> beans = a(records);
        if (beans != null && beans.size() > 0) {
            String version = UserSessionInfo.peekInstance().versionName;
            Iterator<CrashDetailBean> beanIterator = beans.iterator();
            while (beanIterator.hasNext()) {
                CrashDetailBean bean = beanIterator.next();
                // Compares with the current session's version name. A mismatch removes the bean
                // from the result and deletes its row through d.
                if (!version.equals(bean.l)) {
                    beanIterator.remove();
                    otherVersions.add(bean);
                }
            }
        }
        if (otherVersions.size() > 0) {
            d(otherVersions);
        }
        return beans;
    }

    /**
     * Returns the records with e set whose time is at least 86400000 ms (one day) old. Null or
     * empty input returns null.
     */
    public List<CrashRowSummary> b(List<CrashRowSummary> records) {
        if (records != null && records.size() != 0) {
            long now = System.currentTimeMillis();
            ArrayList<CrashRowSummary> expired = new ArrayList<>();
            for (CrashRowSummary record : records) {
                if (record.e && record.c <= now - 86400000L) {
                    expired.add(record);
                }
            }
            return expired;
        }
        return null;
    }

    /**
     * Extra message map: the callback e gets onCrashHandleStart, then its extra message is
     * returned as a one-entry map. When e returns no message, null is returned without asking the
     * listener f.
     */
    public final Map<String, String> b(CrashDetailBean bean, int callbackType, boolean isNative, int marker) {
        if (e != null) {
            LogHelper.a(StringDecoder.decode("").intern(), new Object[0]);
            e.onCrashHandleStart(isNative, bean.x);
            LogHelper.a(LogState.DEBUG, StringDecoder.decode("").intern(), new Object[0]);
            String crashExtraMessage = e.getCrashExtraMessage(isNative, bean.w, bean.y, bean.z, marker, bean.A);
            if (crashExtraMessage != null) {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("", crashExtraMessage);
                return map;
            }
        } else if (f != null) {
            LogHelper.a("");
            return f.buildParams(callbackType, bean.w, bean.x, bean.z);
        }
        return null;
    }

    /**
     * Tries to merge bean into matching earlier rows. It merges when any match is already a merge
     * target or the number of matches reaches n3_2.v. Example: two matching unmerged rows that
     * meet the threshold make bean the target, with s set, both timestamps in B and C = 2. Both
     * rows go to toDelete, while bean's own row stays and is saved again. An exception is logged
     * and returns false, so the caller stores the bean as new.
     */
    public final boolean b(CrashDetailBean bean, List<CrashRowSummary> records, List<CrashRowSummary> toDelete) {
        if (!a(bean)) {
            return false;
        }
        ArrayList<CrashRowSummary> sameRecords = new ArrayList<>(10);
        boolean hasMerged = a(bean, records, sameRecords);
        try {
            if (hasMerged || sameRecords.size() >= n3_2.v) {
                LogHelper.d(StringDecoder.decode("").intern());
                CrashDetailBean merged = a(sameRecords, bean);
                for (CrashRowSummary record : sameRecords) {
                    if (record.b != merged.b) {
                        toDelete.add(record);
                    }
                }
                // When an earlier stored bean is the target, the current bean's own row from the
                // first save is deleted as well.
                if (bean.b != merged.b) {
                    CrashRowSummary record = b(bean);
                    if (record != null) {
                        toDelete.add(record);
                    }
                }
                // The target is saved with its updated summary and count. Then every row in
                // toDelete, including the expired ones from the caller, is removed.
                i(merged);
                c(toDelete);
                LogHelper.a(LogState.INFO, StringDecoder.decode("").intern(), new Object[0]);
                return true;
            }
        } catch (Exception e) {
            LogHelper.b(e);
            LogHelper.a(LogState.WARN, StringDecoder.decode("").intern(), new Object[0]);
        }
        return false;
    }

    /**
     * Column values for a bean row. The id is set only when it is positive, so a bean without a
     * row gets a new one. Flags g and s are stored as 1 or 0, and the whole bean is stored as a
     * parcel blob.
     */
    public ContentValues c(CrashDetailBean bean) {
        if (bean == null) {
            return null;
        }
        try {
            ContentValues values = new ContentValues();
            long id = bean.b;
            if (id > 0L) {
                values.put(StringDecoder.decode("").intern(), Long.valueOf(id));
            }
            values.put(StringDecoder.decode("").intern(), Long.valueOf(bean.A));
            values.put(StringDecoder.decode("").intern(), bean.D);
            values.put(StringDecoder.decode("").intern(), Integer.valueOf(bean.g ? 1 : 0));
            values.put(StringDecoder.decode("").intern(), Integer.valueOf(bean.s ? 1 : 0));
            values.put(StringDecoder.decode("").intern(), Integer.valueOf(bean.u));
            values.put(StringDecoder.decode("").intern(), CrashUtils.parcelableToBytes(bean));
            return values;
        } catch (Throwable t) {
            if (!LogHelper.b(t)) {
                t.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Deletes the rows of the given records by id in one statement. Non-empty input guarantees at
     * least one separator, so the last one can be cut without a check.
     */
    public void c(List<CrashRowSummary> records) {
        if (records != null && records.size() != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode("").intern());
            String separator = StringDecoder.decode("").intern();
            for (CrashRowSummary record : records) {
                builder.append(record.b);
                builder.append(separator);
            }
            StringBuilder whereBuilder = new StringBuilder(builder.substring(0, builder.lastIndexOf(separator)));
            whereBuilder.append(StringDecoder.decode("").intern());
            String where = whereBuilder.toString();
            whereBuilder.setLength(0);
            try {
                int deleted = h4_2.a().a(StringDecoder.decode("").intern(), where, null, null, true);
                LogHelper.a(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), Integer.valueOf(deleted));
            } catch (Throwable t) {
                if (!LogHelper.b(t)) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the rows of the given beans, using one condition per bean id combined into one
     * clause. Null or empty input does nothing, and exceptions are logged.
     */
    public void d(List<CrashDetailBean> list) {
        try {
            if (list != null && list.size() != 0) {
                StringBuilder builder = new StringBuilder();
                for (CrashDetailBean bean : list) {
                    builder.append(StringDecoder.decode("").intern());
                    builder.append(StringDecoder.decode("").intern());
                    builder.append(StringDecoder.decode("").intern());
                    builder.append(bean.b);
                }
                String conditions = builder.toString();
                String where = conditions.length() > 0 ? conditions.substring(4) : conditions;
                builder.setLength(0);
                int deleted = h4_2.a().a(StringDecoder.decode("").intern(), where, null, null, true);
                LogHelper.a(StringDecoder.decode("").intern(),
                        new Object[]{StringDecoder.decode("").intern(), deleted});
            }
        } catch (Throwable t) {
            if (!LogHelper.b(t)) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Queues a pending report for each outdated row before b() deletes it, but only for types with
     * a token in o. The stored bean is loaded to get d and A. The report flag is false here and
     * true in h(bean).
     */
    public final void e(List<CrashRowSummary> records) {
        List<CrashDetailBean> beans = a(records);
        if (beans != null && !beans.isEmpty()) {
            ArrayList<ReportCacheManager.PendingReport> reports = new ArrayList<>();
            for (CrashDetailBean bean : beans) {
                String token = o.get(bean.c);
                if (TextUtils.isEmpty(token)) {
                    continue;
                }
                LogHelper.a(StringDecoder.decode("").intern(), new Object[]{bean.d, token});
                reports.add(new ReportCacheManager.PendingReport(bean.d, token, bean.A, false, 0L,
                        StringDecoder.decode("").intern(), null));
            }
            ReportCacheManager.InstanceHolder.getInstance().saveReports(reports);
        }
    }

    /**
     * Gathers callback data into bean when a callback or listener exists and k(bean) allows the
     * type. It first puts the extra message map into d0, the extra bytes into j0 and sends the
     * callback notification, all with marker -1234567890. It then takes status f0, foreground
     * state g0, cache map h0 and extra map i0 from the session and adds one constant entry to h0.
     * Errors are logged and leave the bean partly filled.
     */
    public void f(CrashDetailBean bean) {
        String unknownTypeMessage = StringDecoder.decode("").intern();
        if (bean != null && (f != null || e != null)) {
            if (!k(bean)) {
                LogHelper.a(StringDecoder.decode("").intern(), new Object[0]);
                return;
            }
            try {
                if (m.containsKey(bean.c)) {
                    int callbackType = m.get(bean.c).intValue();
                    boolean isNative = bean.c == 1;
                    a(bean, b(bean, callbackType, isNative, -1234567890));
                    LogHelper.d(StringDecoder.decode("").intern());
                    a(bean, a(bean, callbackType, isNative, -1234567890));
                    a(bean, isNative, -1234567890);
                    bean.f0 = UserSessionInfo.peekInstance().getStatusCode();
                    UserSessionInfo current;
                    synchronized (UserSessionInfo.class) {
                        current = UserSessionInfo.instance;
                    }
                    bean.g0 = current.getForegroundState();
                    bean.h0 = UserSessionInfo.peekInstance().getCacheMap();
                    bean.i0 = UserSessionInfo.peekInstance().getExtraMap();
                    if (bean.h0 == null) {
                        bean.h0 = new HashMap<>();
                    }
                    bean.h0.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                    return;
                }
                // Reached only for a type missing from m.
                LogHelper.f(new StringBuilder(unknownTypeMessage).append(bean.c).toString());
            } catch (Throwable t) {
                LogHelper.f(StringDecoder.decode("").intern(), new Object[]{t.getClass().getName()});
                if (!LogHelper.a(LogState.WARN, t)) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Tells the callback that crash handling has ended. Types 0 and 1 are told when n3_2.l().s()
     * is true and type 3 when r() is true; other types are always told. The native flag is set for
     * type 1.
     */
    public void g(CrashDetailBean bean) {
        int type = bean.c;
        boolean enabled;
        if (type == 0 || type == 1) {
            enabled = n3_2.l().s();
        } else {
            enabled = type != 3 || n3_2.l().r();
        }
        if (enabled && e != null) {
            LogHelper.a(StringDecoder.decode("").intern(), new Object[0]);
            e.onCrashHandleEnd(bean.c == 1);
        }
    }

    /**
     * Queues a pending report for a bean stored as new, only for types with a tag in n.
     */
    public final void h(CrashDetailBean bean) {
        String tag = n.get(bean.c);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        ReportCacheManager.InstanceHolder.getInstance()
                .saveReport(new ReportCacheManager.PendingReport(bean.d, tag, bean.A, true, 0L,
                        StringDecoder.decode("").intern(), null));
    }

    /**
     * Writes the bean row, and on a non-negative result stores the returned id in bean.b. When
     * n3_2.F is set, it also appends a trace line through j.
     */
    public void i(CrashDetailBean bean) {
        if (bean != null) {
            ContentValues values = c(bean);
            if (values != null) {
                h4_2 database = h4_2.a();
                String table = StringDecoder.decode("").intern();
                long id = database.a(table, values, null, true);
                if (id >= 0L) {
                    LogHelper.a(StringDecoder.decode("").intern(), new Object[]{table});
                    bean.b = id;
                }
            }
            if (n3_2.F) {
                j(bean);
            }
        }
    }

    /**
     * Appends one line to a file: channel, l, k, J, crash time and bean fields w, x, z and d. The
     * file sits in the external files directory, or in the directory of n3_2.G (its parent when G
     * is a file), with size limited by n3_2.H. Failures are only logged.
     */
    public final void j(CrashDetailBean bean) {
        String prefix = StringDecoder.decode("").intern();
        try {
            LogHelper.a(StringDecoder.decode("").intern());
            String channel = UserSessionInfo.peekInstance().getChannel();
            String content = new StringBuilder(prefix).append(channel)
                    .append(StringDecoder.decode("").intern())
                    .append(bean.l).append(StringDecoder.decode("").intern()).append(bean.k)
                    .append(StringDecoder.decode("").intern())
                    .append(bean.J).append(StringDecoder.decode("").intern())
                    .append(CrashUtils.formatDate(new Date(bean.A)))
                    .append(StringDecoder.decode("").intern()).append(bean.w)
                    .append(StringDecoder.decode("").intern())
                    .append(bean.x)
                    .append(StringDecoder.decode("").intern())
                    .append(bean.z).append(StringDecoder.decode("").intern())
                    .append(bean.d).append(StringDecoder.decode("").intern()).toString();
            String directory;
            if (n3_2.G == null) {
                File externalFilesDir = a.getExternalFilesDir(StringDecoder.decode("").intern());
                directory = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
            } else {
                File file = new File(n3_2.G);
                directory = (file.isFile() ? file.getParentFile() : file).getAbsolutePath();
            }
            TraceFileUtils.writeToFileWithLimit(directory + StringDecoder.decode("").intern(), content, n3_2.H);
        } catch (Throwable t) {
            LogHelper.f(StringDecoder.decode("").intern(), new Object[]{t.toString()});
            if (!LogHelper.a(LogState.WARN, t)) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Per-type rule: a holds the crash type it applies to, a(bean) checks the match, and a() tells
     * whether callback data is gathered.
     */
    public abstract static class g_2 {
        public final int a;

        public g_2(int type) {
            a = type;
        }

        /**
         * Static form of a(bean).
         */
        public static boolean a(g_2 rule, CrashDetailBean bean) {
            return rule.a(bean);
        }

        public abstract boolean a();

        public final boolean a(CrashDetailBean bean) {
            return a == bean.c;
        }
    }

    /**
     * Rule for type 6, switched by n3_2.l().u().
     */
    public static class m_2 extends g_2 {
        public m_2() {
            super(6);
        }

        @Override
        public boolean a() {
            return n3_2.l().u();
        }
    }

    /**
     * Rule for type 5, switched by n3_2.l().t().
     */
    public static class l_2 extends g_2 {
        public l_2() {
            super(5);
        }

        @Override
        public boolean a() {
            return n3_2.l().t();
        }
    }

    /**
     * Rule for type 4, switched by n3_2.l().v().
     */
    public static class o extends g_2 {
        public o() {
            super(4);
        }

        @Override
        public boolean a() {
            return n3_2.l().v();
        }
    }

    /**
     * Rule for type 1, sharing the switch s() with type 0.
     */
    public static class n_2 extends g_2 {
        public n_2() {
            super(1);
        }

        @Override
        public boolean a() {
            return n3_2.l().s();
        }
    }

    /**
     * Rule for type 0, sharing the switch s() with type 1.
     */
    public static class k_2 extends g_2 {
        public k_2() {
            super(0);
        }

        @Override
        public boolean a() {
            return n3_2.l().s();
        }
    }

    /**
     * Type 2 is always allowed.
     */
    public static class j_2 extends g_2 {
        public j_2() {
            super(2);
        }

        @Override
        public boolean a() {
            return true;
        }
    }

    /**
     * Type 7 is always allowed.
     */
    public static class i_2 extends g_2 {
        public i_2() {
            super(7);
        }

        @Override
        public boolean a() {
            return true;
        }
    }

    /**
     * Rule for type 3, switched by r(), the same switch g(bean) checks for type 3.
     */
    public static class h_2 extends g_2 {
        public h_2() {
            super(3);
        }

        @Override
        public boolean a() {
            return n3_2.l().r();
        }
    }
}
