/*
 * Turns collected per-host traffic into a JSON report and uploads it. reportTraffic is the entry
 * point. buildReport assembles a header object, passes it to ReportDataSender, collects one event
 * per host entry from each BaseConfig, and for a nonzero type also adds one detailed entry per
 * TrafficMsg. uploadReport then wraps the result in ReportData and dispatches it at once. The
 * application, user meta and app version come from static fields of CrashCore and TrafficMonitor,
 * which must be set before a report is built.
 */
package com.tencent.bugly.proguard;

import android.app.Application;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.traffic.TrafficMonitor;
import com.tencent.bugly.traffic.TrafficMsg;

import app.perf.stats.CrashCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import report.dispatch.ReportDispatcher;

public class TrafficReporter {
    private static final boolean assertionsDisabled;
    public static final String EMPTY = "";

    static {
        assertionsDisabled = true;
    }

    /**
     * Returns the report, or null when no config has any matched or other host traffic. For type
     * 0, reportData goes to reportWithDefaultTag with true. Any other type first calls
     * appendEvents and then passes false, and only a nonzero type adds the per-message array.
     */
    public static JSONObject buildReport(int type, ArrayList<TrafficMsg> msgList, List<BaseConfig> configList) throws JSONException {
        JSONObject reportData = new JSONObject();

        String packageName =
                AppInfoUtil.getPackageName(CrashCore.application);
        reportData.put(StringDecoder._se_v1("")
                .intern(), packageName);

        String appVersion = TrafficMonitor.appVersion;
        reportData.put(StringDecoder._se_v1("").intern(), appVersion);

        // Fixed value 2, sent in every report header.
        reportData.put(StringDecoder._se_v1("")
                .intern(), 2);

        reportData.put(StringDecoder._se_v1("")
                .intern(), type);

        String reportTag = StringDecoder._se_v1("").intern();
        if (type != 0) {
            ReportDataSender.SharedInstanceHolder.getInstance().appendEvents(reportData);
            ReportDataSender.SharedInstanceHolder.getInstance().reportWithDefaultTag(false, reportTag, reportData);
        } else {
            ReportDataSender.SharedInstanceHolder.getInstance().reportWithDefaultTag(true, reportTag, reportData);
        }

        JSONObject eventsObj = new JSONObject();
        JSONArray eventsArray = new JSONArray();

        // Both inner loops write the same fields for each host entry: collect type, a fixed event
        // type, the host key, the foreground name from getFore, the network label from getNet, and
        // the tx and rx counts. Matched and other hosts differ only in which map they read.
        for (BaseConfig config : configList) {
            for (Map.Entry<String, TrafficMsg> entry : config.getMatchedHostTraffic().entrySet()) {
                JSONObject obj = new JSONObject();
                obj.put(StringDecoder._se_v1("")
                        .intern(), entry.getValue().mCollectType);
                String eventType = StringDecoder._se_v1("").intern();
                obj.put(StringDecoder._se_v1("").intern(), eventType);
                obj.put(StringDecoder._se_v1("").intern(), entry.getKey());
                obj.put(StringDecoder._se_v1("")
                        .intern(), TypeNames.getTypeName(config.getFore()));
                obj.put(StringDecoder._se_v1("")
                        .intern(), TypeNames.getTypeLabel(config.getNet()));
                String txKey = StringDecoder._se_v1("").intern();
                long txValue = entry.getValue().mTx;
                obj.put(txKey, txValue);
                String rxKey = StringDecoder._se_v1("").intern();
                long rxValue = entry.getValue().mRx;
                obj.put(rxKey, rxValue);
                eventsArray.put(obj);
            }
            for (Map.Entry<String, TrafficMsg> entry : config.getOtherHostTraffic().entrySet()) {
                JSONObject obj = new JSONObject();
                obj.put(StringDecoder._se_v1("")
                        .intern(), entry.getValue().mCollectType);
                String eventType = StringDecoder._se_v1("").intern();
                obj.put(StringDecoder._se_v1("").intern(), eventType);
                obj.put(StringDecoder._se_v1("").intern(), entry.getKey());
                obj.put(StringDecoder._se_v1("")
                        .intern(), TypeNames.getTypeName(config.getFore()));
                obj.put(StringDecoder._se_v1("")
                        .intern(), TypeNames.getTypeLabel(config.getNet()));
                String txKey = StringDecoder._se_v1("").intern();
                long txValue = entry.getValue().mTx;
                obj.put(txKey, txValue);
                String rxKey = StringDecoder._se_v1("").intern();
                long rxValue = entry.getValue().mRx;
                obj.put(rxKey, rxValue);
                eventsArray.put(obj);
            }
        }
        // An empty events array ends the build here, so an empty configList produces no report
        // even when msgList holds messages.
        if (eventsArray.length() <= 0) {
            return null;
        }
        eventsObj.put(StringDecoder._se_v1("").intern(), eventsArray);
        if (type != 0) {
            JSONArray msgArray = new JSONArray();
            for (TrafficMsg trafficMsg : msgList) {
                JSONObject obj = new JSONObject();
                obj.put(StringDecoder._se_v1("").intern(), trafficMsg.mCollectType);
                // Picks one of two fixed strings depending on whether the collect type matches a
                // fixed value, ignoring case.
                obj.put(StringDecoder._se_v1("").intern(), trafficMsg.mCollectType.equalsIgnoreCase(StringDecoder._se_v1("").intern()) ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
                obj.put(StringDecoder._se_v1("").intern(), trafficMsg.mHost);
                obj.put(StringDecoder._se_v1("")
                        .intern(), TypeNames.getTypeName(trafficMsg.mFore));
                obj.put(StringDecoder._se_v1("")
                        .intern(), TypeNames.getTypeLabel(trafficMsg.mNet));
                obj.put(StringDecoder._se_v1("").intern(), trafficMsg.mTx);
                obj.put(StringDecoder._se_v1("").intern(), trafficMsg.mRx);
                // Every detailed entry carries a constant 0 alongside its timestamp mTime.
                obj.put(StringDecoder._se_v1("").intern(), 0);
                obj.put(StringDecoder._se_v1("").intern(), trafficMsg.mTime);
                msgArray.put(obj);
            }
            eventsObj.put(StringDecoder._se_v1("")
                    .intern(), msgArray);
        }

        Application application = CrashCore.application;
        UserMeta userMeta = CrashCore.userMeta;
        String eventType = StringDecoder._se_v1("").intern();
        // The same reportTag that was passed to ReportDataSender labels the outer report built
        // from the application and user meta.
        JSONObject report = JsonFactory.create(application, eventType, reportTag, userMeta);
        if (!assertionsDisabled && report == null) {
            throw new AssertionError();
        }
        report.put(StringDecoder._se_v1("").intern(), reportData);
        report.put(StringDecoder._se_v1("").intern(), eventsObj);
        return report;
    }

    /**
     * The strategy is taken from reportData and switched to UPLOAD_ANY before reportNow, so the
     * immediate dispatch receives the changed strategy. No callback is passed.
     */
    public static void uploadReport(JSONObject report) {
        ReportData reportData = new ReportData(
                CrashCore.userMeta.uin,
                1,
                StringDecoder._se_v1("").intern(),
                report
        );
        ReportStrategy strategy = reportData.getReportStrategy();
        strategy.setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
        ReportDispatcher.INSTANCE.reportNow(reportData, null);
    }

    /**
     * msgList must not be null, since isEmpty is called outside the try, and an empty list skips
     * building entirely. Any exception from building or uploading is logged and not rethrown, and
     * a null build result uploads nothing.
     */
    public static void reportTraffic(int type, ArrayList<TrafficMsg> msgList, List<BaseConfig> configList) {
        if (!msgList.isEmpty()) {
            try {
                JSONObject report = buildReport(type, msgList, configList);
                if (report != null) {
                    uploadReport(report);
                }
            } catch (Throwable th) {
                app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), th);
            }
        }
    }
}
