/*
 * Uploads a directory of files as a report. The directory is zipped next to itself and then
 * deleted. A report is built carrying app identity, user metadata and optional extra data, and it
 * is handed to the dispatcher to be uploaded on the next launch. setExtraData must be called
 * before report for the extra data to be included.
 */
package com.tencent.bugly.proguard;

import android.app.Application;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 压缩文件目录并上报
 */
public class ReportTask {
    public final String appId;
    public final String appKey;
    public static final String TAG = "";
    @Nullable public Object extraData;

    public ReportTask(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @NotNull
    public String packDirectory(String path) {
        File file = new File(path);
        // Only an existing directory is packed; a plain file or a missing path is returned
        // unchanged and attached as it is. The zip is written in the parent directory, under a
        // name built from the current time in milliseconds.
        if (file.exists() && file.isDirectory()) {
            String parent = file.getParent();
            long currentTimeMillis = System.currentTimeMillis();
            String str = H7d278fb7._se_v1("").intern() + currentTimeMillis + H7d278fb7._se_v1("").intern();
            String str2 = parent + H7d278fb7._se_v1("").intern() + str;
            FileUtil.zipDirectory(path, str2, false);
            // The source directory is removed right after zipping and before report does any other
            // work. If a later step in report fails, only the zip remains.
            FileUtil.deleteDir(file);
            return str2;
        }
        return path;
    }

    public boolean report(Object filePath) {
        if (filePath == null) {
            app.logging.Logger2.INSTANCE.e(
                    H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), String.valueOf(this.appKey));
            return false;
        }
        try {
            // A non-String argument fails this cast. Like any other exception raised up to
            // dispatch, it is caught below and makes report return false.
            String packDirectory = packDirectory((String) filePath);

            Application application = app.perf.stats.CrashCore.application;
            UserMeta userMeta = app.perf.stats.CrashCore.userMeta;
            JSONObject jSONObjectA = JsonFactory.create(application, this.appId, this.appKey, userMeta);
            if (this.extraData != null) {
                JSONObject jSONObjectA2 = new JSONObject();
                jSONObjectA2.put(H7d278fb7._se_v1("").intern(), this.extraData);
                jSONObjectA.put(H7d278fb7._se_v1("").intern(), jSONObjectA2);
            }
            ReportData reportData =
                    new ReportData(
                            userMeta.uin, 1, this.appKey, jSONObjectA);
            reportData.addFile(packDirectory, true, true);
            reportData
                    .getReportStrategy()
                    .setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_NEXT_LAUNCH);
            report.dispatch.ReportDispatcher.INSTANCE.reportNow(reportData, null);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public void setExtraData(@Nullable Object obj) {
        this.extraData = obj;
    }
}
