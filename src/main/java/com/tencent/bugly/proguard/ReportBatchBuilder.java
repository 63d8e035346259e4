/*
 * Turns a list of ReportItem records into one JSON report, adds process and screen metadata, and
 * hands the report to the report sender and dispatcher. The constructor reads screen size and
 * density once and fixes a working file path, and buildReport and writeAndZip rely on both. Lists
 * of up to MAX_BATCH_SIZE items are embedded inline and marked with the Wi-Fi upload strategy.
 * Larger lists are written to a JSON file and zipped, only the zip path goes into the metadata,
 * and the upload is set for the next launch. Errors are logged, and the methods return null or
 * partial results instead of throwing.
 */
package com.tencent.bugly.proguard;

import android.app.Application;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import apkmanager.stringen.v1.H7d278fb7;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.common.util.AppUtil;
import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.logging.Logger2;
import app.perf.stats.CrashCore;
import report.dispatch.ReportDispatcher;

/**
 * Builds batched reports together with the screen metrics and submits them.
 */
public class ReportBatchBuilder {

    /**
     * Inclusive limit: 100 items are embedded inline, while 101 items take the zip path.
     */
    public static final int MAX_BATCH_SIZE = 100;

    public static final String PLACEHOLDER = "";
    public static final String DEFAULT_VALUE = "";

    /**
     * Width, height and density are all -1 when reading the metrics throws. If the system service
     * is null, they keep the values of a fresh DisplayMetrics.
     */
    public int screenWidth;
    public int screenHeight;
    public int densityDpi;

    /**
     * Absolute path of the single JSON file that every writeAndZip call overwrites. It is set by
     * prepareDirectory.
     */
    public String filePath;

    public ReportBatchBuilder() {
        // Both steps run before any report is built, so the metrics and filePath are ready when
        // buildReport runs.
        readDisplayMetrics();
        prepareDirectory();
    }

    /**
     * Writes one JSON object with eleven fields per item. If anything throws partway, the array
     * built so far is returned. A null list throws at once and is caught, so the result is an
     * empty array.
     */
    public final JSONArray toJsonArray(List<ReportItem> reportItemList) {
        JSONArray itemJsonArray = new JSONArray();
        try {
            for (ReportItem item : reportItemList) {
                JSONObject itemJsonObject = new JSONObject();
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.time);
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.activityName);
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.type);
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.bitmapHeight);
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.viewWidth);
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.viewHeight);
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.viewTag);
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.viewResource);
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.rootName);
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.bitmapWidth);
                itemJsonObject.put(H7d278fb7._se_v1("").intern(), item.bitmapBytes);
                itemJsonArray.put(itemJsonObject);
            }
            return itemJsonArray;
        } catch (Throwable e) {
            Logger2.INSTANCE.logThrowable(H7d278fb7._se_v1("").intern(), e);
        }
        return itemJsonArray;
    }

    public final void readDisplayMetrics() {
        try {

            DisplayMetrics metrics = new DisplayMetrics();

            // On API 17 and later, getRealMetrics reports the full size of the default display,
            // including the system bars. Older versions use getMetrics on the default display from
            // the window manager.
            if (AndroidVersion.isOverJellyBeanMr1()) {
                DisplayManager displayManager = (DisplayManager) CrashCore.application.getSystemService(
                        H7d278fb7._se_v1("").intern());
                if (displayManager != null) {
                    // getDisplay can return null. The call that follows would then throw, and the
                    // catch sets every metric to -1.
                    Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
                    display.getRealMetrics(metrics);
                }

            } else {
                WindowManager windowManager = (WindowManager) CrashCore.application.getSystemService(
                        H7d278fb7._se_v1("").intern());
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                }
            }

            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            densityDpi = metrics.densityDpi;
        } catch (Throwable e) {
            // -1 marks each metric as unknown, so reports still carry a value for it.
            screenWidth = -1;
            screenHeight = -1;
            densityDpi = -1;
        }
    }


    public ReportData buildReport(List<ReportItem> itemList) {
        try {
            // An empty list yields no report. A null list throws here and is caught, and null is
            // returned.
            if (itemList.isEmpty()) {
                return null;
            }

            JSONObject metadata = new JSONObject();
            metadata.put(H7d278fb7._se_v1("").intern(), AppUtil.getProcessName(CrashCore.application));
            metadata.put(H7d278fb7._se_v1("").intern(), g_2.e());
            metadata.put(H7d278fb7._se_v1("").intern(), CrashCore.is64Bit);
            metadata.put(H7d278fb7._se_v1("").intern(), screenWidth);
            metadata.put(H7d278fb7._se_v1("").intern(), screenHeight);
            metadata.put(H7d278fb7._se_v1("").intern(), densityDpi);
            metadata.put(H7d278fb7._se_v1("").intern(), RuntimeInfoProvider.getScale());

            boolean isContentOk = true;
            JSONObject content = new JSONObject();
            if (itemList.size() <= MAX_BATCH_SIZE) {
                content.put(H7d278fb7._se_v1("").intern(), toJsonArray(itemList));
            } else {
                // Large batches go into a zip file and are uploaded on the next launch.
                String zipFilePath = writeAndZip(itemList);
                // writeAndZip returns null on failure. With org.json, putting a null value removes
                // the key, so the metadata then has no zip path.
                metadata.put(H7d278fb7._se_v1("").intern(), zipFilePath);
                content.put(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
                // Selects the next-launch upload strategy below instead of Wi-Fi.
                isContentOk = false;
            }

            Application context = CrashCore.application;
            UserMeta userMeta = CrashCore.userMeta;
            // The base report object comes from JsonFactory, and the metadata and content objects
            // are added under their own keys.
            JSONObject reportJson = JsonFactory.create(
                    context,
                    H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern(),
                    userMeta
            );
            reportJson.put(H7d278fb7._se_v1("").intern(), metadata);
            reportJson.put(H7d278fb7._se_v1("").intern(), content);

            ReportData data = new ReportData(
                    userMeta.uin, 1, H7d278fb7._se_v1("").intern(), reportJson);
            data.getReportStrategy().setUploadStrategy(isContentOk
                    ? ReportStrategy.UploadStrategy.UPLOAD_WIFI
                    : ReportStrategy.UploadStrategy.UPLOAD_NEXT_LAUNCH);
            // The same ReportData is passed to the sender twice and then to the dispatcher. The
            // link-data flag is set just before reportNow.
            ReportDataSender.SharedInstanceHolder.getInstance().reportPlugin(false, data);
            ReportDataSender.SharedInstanceHolder.getInstance().report(data);
            data.setShouldRecordLinkData(true);
            ReportDispatcher.INSTANCE.reportNow(data, null);
            return data;
        } catch (Throwable e) {
            Logger2.INSTANCE.logThrowable(H7d278fb7._se_v1("").intern(), e);
        }
        return null;
    }

    /**
     * Builds a directory path under the data directory with two fixed sub-folders and creates it
     * if it is missing. filePath is set even if creation fails, and writeAndZip's file creation
     * then throws and logs.
     */
    public final void prepareDirectory() {
        File directory = new File(
                FileUtil.getDataDirPath() + File.separator + H7d278fb7._se_v1("").intern()
                        + File.separator + H7d278fb7._se_v1("").intern() + File.separator);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        filePath = new File(directory, H7d278fb7._se_v1("").intern()).getAbsolutePath();
    }

    /**
     * Returns the canonical path of the new zip, or null if any step throws.
     */
    public final String writeAndZip(List<ReportItem> reportItemList) {
        String outputFilePath = null;
        try {
            // Locks on this instance so that concurrent calls do not interleave writes to the one
            // shared JSON file.
            synchronized (this) {
                JSONObject json = new JSONObject();
                json.put(H7d278fb7._se_v1("").intern(), toJsonArray(reportItemList));
                File jsonFile = new File(filePath);
                // Recreates the file so that no content from an earlier batch is left in it.
                if (jsonFile.exists()) {
                    jsonFile.delete();
                }
                jsonFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(jsonFile);
                fos.write(json.toString().getBytes());
                fos.close();

                // The local filePath hides the field and holds the parent directory, where the zip
                // is placed.
                String filePath = jsonFile.getParent();
                // The zip name starts with the current time in milliseconds, so each batch gets
                // its own file. For example, 1234567890123 followed by the fixed suffix.
                File zipFile = new File(filePath, (System.currentTimeMillis() + H7d278fb7._se_v1("").intern()));
                ArrayList<String> srcFiles = new ArrayList<>();
                srcFiles.add(jsonFile.getPath());
                // The zip holds only the JSON file just written.
                FileUtil.zipFiles(srcFiles, zipFile.getAbsolutePath(), false);
                outputFilePath = zipFile.getCanonicalPath();
            }
        } catch (Throwable e) {
            Logger2.INSTANCE.logThrowable(H7d278fb7._se_v1("").intern(), e);
        }
        return outputFilePath;
    }
}
