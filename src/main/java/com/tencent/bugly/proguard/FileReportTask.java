/*
 * Turns a finished heap dump into an upload. A failed dump is only logged. For a successful one,
 * the process, dump path, scene, memory figures and the caller's string go into one JSON object,
 * and the log file's name goes into another. Both are attached to a base report JSON built with
 * the same plugin key that picks the memory config. The resulting ReportData, which carries the
 * dump file, goes twice to the sender and then to the dispatcher, and any throwable along the way
 * is logged.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.common.util.AppUtil;

import java.io.File;

import org.json.JSONObject;

public class FileReportTask {
    public static final String EMPTY = "";
    public static final int MAX_COUNT = 100;

    /**
     * dumpResult must be non-null, since its success flag is read before the try block; str is
     * stored unchanged as one field of the report.
     */
    public void reportRecord(HeapDumpResults.DumpResult dumpResult, String str) {
        String str2 = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        if (!dumpResult.success) {
            app.logging.Logger2.INSTANCE.e(logTag, StringDecoder._se_v1("").intern());
            return;
        }
        try {
            JSONObject create = new JSONObject();
            create.put(StringDecoder._se_v1("").intern(), AppUtil.getProcessName(app.perf.stats.CrashCore.application));
            create.put(StringDecoder._se_v1("").intern(), app.perf.stats.CrashCore.is64Bit);
            String str3 = dumpResult.filePath;
            create.put(StringDecoder._se_v1("").intern(), str3);
            create.put(StringDecoder._se_v1("").intern(), SceneTracker.getCurrentSceneOrActivityName());
            create.put(StringDecoder._se_v1("").intern(), SceneTracker.INSTANCE.getSceneHistory());
            SamplingConfig memoryConfig = ConfigManager.INSTANCE.getConfig().getPluginConfig(str2).config;
            long maxMemory = Runtime.getRuntime().maxMemory();
            // The config's interval acts as a percentage of the max heap: with interval 80 and a
            // 536870912-byte heap, 80 × 536870912 / 100 = 429496729; multiplying first keeps the
            // division from truncating the fraction.
            long j = ((memoryConfig.interval * maxMemory) / 100);
            create.put(StringDecoder._se_v1("").intern(), j);
            create.put(StringDecoder._se_v1("").intern(), maxMemory);
            create.put(StringDecoder._se_v1("").intern(), DeviceUtil.getTotalMemory());
            create.put(StringDecoder._se_v1("").intern(), str);
            String str4 = dumpResult.logPath;
            JSONObject jSONObject = new JSONObject();
            // Keeps only the text after the last separator, so "/x/y/z.log" becomes "z.log"; with
            // no separator, lastIndexOf gives -1 and the whole path is kept.
            jSONObject.put(StringDecoder._se_v1("").intern(), str4.substring(str4.lastIndexOf(File.separator) + 1));
            JSONObject create2 = JsonFactory.create(app.perf.stats.CrashCore.application,
                    StringDecoder._se_v1("").intern(), str2, app.perf.stats.CrashCore.userMeta);
            create2.put(StringDecoder._se_v1("").intern(), create);
            create2.put(StringDecoder._se_v1("").intern(), jSONObject);
            ReportData reportData = new ReportData(app.perf.stats.CrashCore.userMeta.uin, 1,
                    StringDecoder._se_v1("").intern(), create2);
            reportData.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_WIFI);
            reportData.addFile(str3, true, true);
            reportData.setShouldRecordLinkData(true);
            ReportDataSender.SharedInstanceHolder.getInstance().report(reportData);
            ReportDataSender.SharedInstanceHolder.getInstance().reportPlugin(false, reportData);
            report.dispatch.ReportDispatcher.INSTANCE.reportNow(reportData, null);
        } catch (Throwable th) {
            app.logging.Logger2.INSTANCE.logThrowable(logTag, th);
        }
    }
}
