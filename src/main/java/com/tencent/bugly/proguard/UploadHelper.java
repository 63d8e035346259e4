package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.upload.UploadProxy;

import java.io.File;

/**
 * The report server's address. It comes from a setting, the system property
 * {@link #REPORT_URL_PROPERTY}: one base URL, or two separated by a comma (the second is the
 * fallback). The start copies the fallback into {@link #fallbackUrl}.
 */
public class UploadHelper {
    public static final String REPORT_URL_PROPERTY = "monitor.report.url";
    public static volatile String fallbackUrl = "";

    private static String[] urls() {
        return System.getProperty(REPORT_URL_PROPERTY, "").split(",");
    }

    public static String getBaseUrl() {
        return urls()[0].trim();
    }

    /** The fallback the setting names, or the base URL when it names one address only. */
    public static String getFallbackUrl() {
        String[] urls = urls();
        return urls.length > 1 ? urls[1].trim() : urls[0].trim();
    }

    /** Sends a log file the host names (the crash log facade's logUpload) to the report server. */
    public static void upload(String path) {
        Context context = AppContextHolder.appContext;
        if (context == null || path == null || !new File(path).isFile()) {
            return;
        }
        UserMeta meta = AppInfoConfig.getUserMeta();
        String name = new File(path).getName();
        ReportData data = new ReportData(meta.uin, 1, name, JsonFactory.create(context, JsonFactory.DEFAULT_TYPE, name, meta));
        data.addFile(path, false, false);
        UploadProxy proxy = new UploadProxy(context, meta.appId);
        proxy.reportFile(data, proxy.getFileUploadUrl(1) + proxy.getMD5Params(data), null);
    }
}
