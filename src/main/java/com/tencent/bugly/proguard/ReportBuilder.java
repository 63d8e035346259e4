/*
 * Assembles report data and decides which network requests get monitored. buildReportInfo fills a
 * MetricRecord from CrashCore's user metadata, the process name, session ids, the current scene
 * and process info. putBaseInfo and putErrorInfo write operator fields and error details into a
 * caller's JSONObject. shouldMonitorRequest and shouldMonitorRecord both funnel into
 * shouldMonitor, which reads the ClientBuilder user config and applies the localhost, domain and
 * offline rules. infoProvider is one OperatorInfo shared by every putBaseInfo call.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.network.NetworkWatcher;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.bugly.network.ClientBuilder;
import com.tencent.bugly.network.NetQualityUserConfig;

import app.perf.stats.CrashCore;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportBuilder {
    public static final OperatorInfo infoProvider = new OperatorInfo();

    public static MetricRecord buildReportInfo() {
        // The record is created before the try so that a failure part way still returns it. Fields
        // set before the exception keep their values, and later ones stay at their defaults.
        MetricRecord record = new MetricRecord();
        try {
            UserMeta userMeta = CrashCore.userMeta;
            record.uin = userMeta.uin;
            record.processName = ProcessUtil.getCurrentProcessName(AppContextHolder.getContext());
            record.id = SessionIdUtil.getId();
            record.sessionId = SessionIdUtil.getSessionId(AppContextHolder.getContext());
            record.appVersion = userMeta.appVersion;
            record.appVersionMode = userMeta.getAppVersionMode();
            record.buildNumber = userMeta.buildNumber;
            record.sdkVersion = userMeta.sdkVersion;
            record.sceneName = SceneTracker.getCurrentSceneOrActivityName();
            record.processInfo = ProcessInfoCollector.getInstance().getProcessInfo();
            return record;
        }
        catch (Exception exception) {
            return record;
        }
    }

    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            // A null throwable gives a fixed decoded string rather than null, so callers can
            // always put the result into JSON.
            return StringDecoder._se_v1("").intern();
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        // Flushing pushes any buffered PrintWriter output into the StringWriter before it is read.
        printWriter.flush();
        return stringWriter.toString();
    }

    public static void putBaseInfo(JSONObject jSONObject) throws JSONException {
        // Four operator values are read from the shared provider, each written under its own key
        // in this order.
        String string2 = ReportBuilder.infoProvider.getOperatorDisplayName();
        jSONObject.put(StringDecoder._se_v1("").intern(), string2);
        string2 = ReportBuilder.infoProvider.getCarrierName();
        jSONObject.put(StringDecoder._se_v1("").intern(), string2);
        string2 = ReportBuilder.infoProvider.getCountryIso();
        jSONObject.put(StringDecoder._se_v1("").intern(), string2);
        string2 = ReportBuilder.infoProvider.getSimOperator();
        jSONObject.put(StringDecoder._se_v1("").intern(), string2);
    }

    public static void putErrorInfo(JSONObject jSONObject, String object, Exception exception) throws JSONException {
        // Does nothing for a null target or an empty message. The stack trace is added only when
        // an exception is given, wrapped as a one-element array holding a single object.
        if (jSONObject == null) {
            return;
        }
        if (TextUtils.isEmpty(object)) {
            return;
        }
        jSONObject.put(StringDecoder._se_v1("").intern(), object);
        if (exception != null) {
            String stackTrace = ReportBuilder.stackTraceToString(exception);
            JSONObject jSONObject2 = new JSONObject();
            String string2 = StringDecoder._se_v1("").intern();
            jSONObject2.put(string2, stackTrace);
            JSONArray jSONArray = new JSONArray();
            jSONArray.put(jSONObject2);
            jSONObject.put(StringDecoder._se_v1("").intern(), jSONArray);
        }
    }

    public static boolean shouldMonitorRequest(HttpRequestTracker.RequestRecord requestRecord) {
        return ReportBuilder.shouldMonitor(requestRecord.host, requestRecord.remoteHost);
    }

    public static boolean shouldMonitorRecord(NetworkMetrics networkMetrics) {
        return ReportBuilder.shouldMonitor(networkMetrics.host, networkMetrics.remoteIp);
    }

    public static boolean isFilterDomain(String string2, NetQualityUserConfig netQualityUserConfig) {
        // An empty host never matches. Otherwise only an exact, case-sensitive match against an
        // entry of filterDomains counts, and a null list matches nothing.
        if (TextUtils.isEmpty(string2)) {
            return false;
        }
        String[] filterDomains = netQualityUserConfig.filterDomains;
        int n = 0;
        while (filterDomains != null && n < filterDomains.length) {
            if (TextUtils.equals(string2, filterDomains[n])) {
                return true;
            }
            ++n;
        }
        return false;
    }

    public static boolean isLocalhost(String string2, String string3) {
        // The remote host is tested first, then the host; an empty value is skipped, so two empty
        // values give false.
        return !TextUtils.isEmpty(string3) && RegexUtil.matchesPattern(string3)
                || !TextUtils.isEmpty(string2) && RegexUtil.matchesPattern(string2);
    }

    public static JSONObject getRemoteConfig() {
        return AppInfoProvider.getInstance().getRemoteConfig();
    }

    // Without a user config everything is monitored; otherwise localhost and
    // configured domains are skipped, and offline requests only when allowed.
    public static boolean shouldMonitor(String string2, String string3) {
        NetQualityUserConfig netQualityUserConfig = ClientBuilder.getUserConfig();
        if (netQualityUserConfig == null) {
            return true;
        }
        // Each filter needs both its config flag and a match; with the flag off, the matching
        // check is not even run.
        if (netQualityUserConfig.filterLocalhostRequests && ReportBuilder.isLocalhost(string2, string3)) {
            return false;
        }
        if (netQualityUserConfig.filterSomeDomainRequests && ReportBuilder.isFilterDomain(string2, netQualityUserConfig)) {
            return false;
        }
        // When offline monitoring is on, the request is kept whatever the network state. Otherwise
        // it is kept only if the network is available right now.
        if (netQualityUserConfig.enableOfflineMonitoring) return true;
        if (NetworkWatcher.INSTANCE.isNetAvailable()) return true;
        return false;
    }
}
