/*
 * Builds a JSON report for one EventPayload, attaches the file named fileName and sends it. A head
 * object gathers process, device and payload details. A results object records one entry per known
 * item status code. Both go into a header made by JsonFactory.create. The header is wrapped in a
 * ReportData limited to Wi-Fi upload and passed to both ReportDataSender calls and to
 * ReportDispatcher.reportNow.
 */
package com.tencent.bugly.proguard;

import android.app.Application;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.rmonitor.common.util.AppUtil;

import app.perf.stats.CrashCore;

import org.json.JSONException;
import org.json.JSONObject;

import report.dispatch.ReportDispatcher;

/**
 * 报告发送器
 */
public class ReportSender {

    public static final String CONST_A = "";
    public static final String CONST_B = "";
    public static final String CONST_C = "";
    public static final String CONST_D = "";
    public static final String CONST_E = "";
    public static final String CONST_F = "";
    public static final String CONST_G = "";
    public static final String CONST_H = "";
    public static final String CONST_I = "";
    public static final String CONST_J = "";

    /**
     * 组装上报数据，附带 fileName 对应的文件后立即上报
     */
    public void sendReport(final EventPayload data, final String fileName) {
        final String TAG = StringDecoder._se_v1("").intern();
        try {
            // Process name, bitness, file name, device model, payload version, fd limit, payload
            // kind and the payload's own JSON, each under its own decoded key.
            JSONObject reportHead = new JSONObject();
            reportHead.put(StringDecoder._se_v1("").intern(), AppUtil.getProcessName(CrashCore.application));
            reportHead.put(StringDecoder._se_v1("").intern(), CrashCore.is64Bit);
            reportHead.put(StringDecoder._se_v1("").intern(), fileName);
            reportHead.put(StringDecoder._se_v1("").intern(), RomInfoProvider.getDeviceModel());
            reportHead.put(StringDecoder._se_v1("").intern(), data.getVersion());
            reportHead.put(StringDecoder._se_v1("").intern(), x6_2.g());
            reportHead.put(StringDecoder._se_v1("").intern(), FdLeakConfig.getFdLimit());
            reportHead.put(StringDecoder._se_v1("").intern(), x6_2.b(data.getKind()));
            reportHead.put(StringDecoder._se_v1("").intern(), data.toJsonObject());

            // 按记录的状态码写入结果
            JSONObject results = new JSONObject();
            // Codes 1 to 4 each write a fixed key, so two items with the same code leave one
            // entry, because JSONObject.put replaces. Any other code is logged and left out.
            for (TaggedRecord res : data.getItems()) {
                int code = res.getCode();
                if (code == 1) {
                    results.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } else if (code == 2) {
                    results.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } else if (code == 3) {
                    results.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } else if (code == 4) {
                    results.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } else {
                    app.logging.Logger2.INSTANCE.e(TAG, StringDecoder._se_v1("").intern());
                }
            }

            Application app = CrashCore.application;
            String appId = StringDecoder._se_v1("").intern();
            String appVer = StringDecoder._se_v1("").intern();

            UserMeta meta = CrashCore.userMeta;
            JSONObject header = JsonFactory.create(app, appId, appVer, meta);
            header.put(StringDecoder._se_v1("").intern(), reportHead);
            header.put(StringDecoder._se_v1("").intern(), results);
            header.put(StringDecoder._se_v1("").intern(), 1);
            // meta.uin is read directly, so CrashCore.userMeta must be set before this call.
            ReportData report = new ReportData(meta.uin, 1, StringDecoder._se_v1("").intern(), header);
            report.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_WIFI);
            // The file given as fileName is attached to this one report, along with the JSON.
            report.addFile(fileName, true, true);
            report.setShouldRecordLinkData(true);

            // The same ReportData object goes to all three calls in this order: reportPlugin with
            // false, report, then reportNow with a null second argument.
            ReportDataSender.SharedInstanceHolder.getInstance().reportPlugin(false, report);

            ReportDataSender.SharedInstanceHolder.getInstance().report(report);

            ReportDispatcher.INSTANCE.reportNow(report, null);
        } catch (JSONException e) {
            StringBuilder logStr = new StringBuilder(StringDecoder._se_v1("").intern());
            logStr.append(e.getMessage());
            BuglyLog.error(TAG, logStr.toString());
        }
    }
}
