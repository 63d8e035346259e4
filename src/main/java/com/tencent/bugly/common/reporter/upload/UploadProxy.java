package com.tencent.bugly.common.reporter.upload;

import android.content.Context;
import android.util.Base64;

import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.proguard.LogHelper;
import com.tencent.bugly.proguard.ReportAttachment;
import com.tencent.bugly.proguard.UploadHelper;
import com.tencent.bugly.proguard.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts one report (its JSON body, attachments and files) to the report server, whose address is the
 * setting {@link UploadHelper#REPORT_URL_PROPERTY}, and tells the callback how it ended.
 */
public class UploadProxy implements IReporter {
    private final Context context;
    private final String appId;

    public UploadProxy(Context context, String appId) {
        this.context = context;
        this.appId = appId == null ? "" : appId;
    }

    /** The address reports with files go to: the report server's base address. */
    public String getFileUploadUrl(int type) {
        return UploadHelper.getBaseUrl();
    }

    /** The query naming the app and the body's MD5, so the server can check what it got. */
    public String getMD5Params(ReportData data) {
        try {
            String md5 = Md5Util.a(body(data));
            return "?app_id=" + URLEncoder.encode(appId, "UTF-8") + "&md5=" + (md5 == null ? "" : md5);
        } catch (Exception e) {
            return "";
        }
    }

    /** The request body: the report's JSON, with its attachments base64-encoded. */
    private static byte[] body(ReportData data) throws Exception {
        JSONObject json = new JSONObject(data.getParams() == null ? "{}" : data.getParams().toString());
        ReportAttachment attachment = data.getAttachment();
        if (attachment != null && !attachment.items.isEmpty()) {
            JSONArray items = new JSONArray();
            for (ReportAttachment.AttachmentItem item : attachment.items) {
                JSONObject one = new JSONObject();
                one.put("code", item.code);
                one.put("name", item.message);
                one.put("data", item.payload == null ? "" : Base64.encodeToString(item.payload, Base64.NO_WRAP));
                items.put(one);
            }
            json.put("attachments", items);
        }
        if (!data.getFileList().isEmpty()) {
            JSONArray files = new JSONArray();
            for (ReportData.FileInfo info : data.getFileList()) {
                java.io.File file = new java.io.File(info.filePath);
                if (file.isFile()) {
                    JSONObject one = new JSONObject();
                    one.put("name", file.getName());
                    byte[] bytes = new byte[(int) file.length()];
                    try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file))) {
                        in.readFully(bytes);
                    }
                    one.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
                    files.put(one);
                }
            }
            json.put("files", files);
        }
        return json.toString().getBytes("UTF-8");
    }

    /** Sends the report at once to the report server (the monitor's dispatcher hands reports here). */
    @Override
    public boolean reportNow(ReportData data, IReporter.ReportCallback callback) {
        reportFile(data, getFileUploadUrl(0) + getMD5Params(data), callback);
        return true;
    }

    /** Sends a report with no files to the given address (the same frame, without attachments). */
    public void reportJson(ReportData data, String url, IReporter.ReportCallback callback) {
        reportFile(data, url, callback);
    }

    /** Posts the report; a failed report's files are left to the callback's owner, who may retry it. */
    public void reportFile(ReportData data, String url, IReporter.ReportCallback callback) {
        int length = 0;
        HttpURLConnection connection = null;
        try {
            byte[] body = body(data);
            length = body.length;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
                in.close();
            }
            boolean success = code >= 200 && code < 300;
            if (success || callback == null) {
                data.checkAndDelFiles(success);
            }
            if (callback == null) {
                return;
            }
            if (success) {
                callback.onSuccess(data.getDbId(), length);
            } else {
                callback.onFailure(code, answer.toString("UTF-8"), data.getDbId(), length);
            }
        } catch (Throwable e) {
            LogHelper.error(e);
            if (callback != null) {
                callback.onFailure(-1, String.valueOf(e.getMessage()), data.getDbId(), length);
            } else {
                data.checkAndDelFiles(false);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
