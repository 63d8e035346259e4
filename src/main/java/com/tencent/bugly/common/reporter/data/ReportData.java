/*
 * Carries one report between its creator, the report table and the uploader. The two constructors
 * separate reports made in this launch from ones read back from the table, which curLaunchData
 * records. The uploader reads the params, plugin and file list, then calls checkAndDelFiles with
 * the outcome so attached files are removed according to each file's own flags.
 */
package com.tencent.bugly.common.reporter.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** One report: its row in the report table, its plugin, its JSON body and the files sent with it. */
public class ReportData {
    private int dbId;
    private int reportType;
    private String uin;
    private String pluginName = "";
    private String clientIdentify = "";
    private JSONObject params = new JSONObject();
    private boolean shouldRecordLinkData;
    private String eventName = "";
    /**
     * Final and set only by the constructors: false for a table row, true for a report built in
     * this launch.
     */
    private final boolean curLaunchData;
    private final ReportStrategy reportStrategy = new ReportStrategy();
    private final List<FileInfo> fileList = new ArrayList<>();
    /**
     * Replaced wholesale by updateAttachment and null until then.
     */
    private com.tencent.bugly.proguard.ReportAttachment attachment;

    /** A report read back from the report table. */
    public ReportData(String uin) {
        // Only the uin is set here. The dbId, type and params keep 0, 0 and an empty object until
        // set, and the plugin name stays "" since it has no setter.
        this.uin = uin;
        this.curLaunchData = false;
    }

    public ReportData(String uin, int reportType, String pluginName, JSONObject params) {
        this.uin = uin;
        this.reportType = reportType;
        this.pluginName = pluginName;
        // The given JSONObject is kept, not copied, so later changes by the caller show in the
        // report; null is accepted here.
        this.params = params;
        this.curLaunchData = true;
    }

    /** Whether this launch made the report (not read back from the report table). */
    public boolean isCurLaunchData() {
        return curLaunchData;
    }

    public ReportStrategy getReportStrategy() {
        return reportStrategy;
    }

    public String getEventName() {
        return eventName;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getClientIdentify() {
        return clientIdentify;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public boolean getShouldRecordLinkData() {
        return shouldRecordLinkData;
    }

    public void setShouldRecordLinkData(boolean shouldRecordLinkData) {
        this.shouldRecordLinkData = shouldRecordLinkData;
    }

    public List<FileInfo> getFileList() {
        // The live list is returned, so callers can add or remove files directly.
        return fileList;
    }

    /** A file sent with the report, deleted once the upload succeeds or finally fails, as asked. */
    public void addFile(String filePath, boolean deleteOnSuccess, boolean deleteOnFailure) {
        fileList.add(new FileInfo(filePath, deleteOnSuccess, deleteOnFailure));
    }

    /** Called when the upload has ended: removes the files that asked to go on this outcome. */
    public void checkAndDelFiles(boolean succeeded) {
        for (FileInfo info : fileList) {
            // Each file decides on its own; for example, a file added with (path, true, false)
            // goes after a successful upload and stays after a failed one.
            if (succeeded ? info.deleteOnSuccess : info.deleteOnFailure) {
                // The delete result is ignored, so a missing or locked file is skipped silently
                // and its entry stays in the list.
                new File(info.filePath).delete();
            }
        }
    }

    public void updateAttachment(com.tencent.bugly.proguard.ReportAttachment attachment) {
        this.attachment = attachment;
    }

    public com.tencent.bugly.proguard.ReportAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String toString() {
        return "ReportData{dbId=" + dbId + ", reportType=" + reportType + ", pluginName=" + pluginName
                + ", files=" + fileList.size() + "}";
    }

    public static class FileInfo {
        public final String filePath;
        public final boolean deleteOnSuccess;
        public final boolean deleteOnFailure;

        public FileInfo(String filePath, boolean deleteOnSuccess, boolean deleteOnFailure) {
            this.filePath = filePath;
            this.deleteOnSuccess = deleteOnSuccess;
            this.deleteOnFailure = deleteOnFailure;
        }
    }
}
