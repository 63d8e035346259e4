/*
 * Builds and uploads report payloads through one shared ReportManager. init must run first: it
 * fills a UserMeta from UserSessionInfo and shared preferences, creates the UploadProxy and builds
 * two endpoint paths, one for file uploads and one for JSON uploads. reportRecord turns a
 * ReportRecord into nested JSON, optionally zips the file the record names, and sends through the
 * file or JSON endpoint. reportEvent sends a single integer value through the JSON endpoint. Every
 * public method catches any Throwable and only logs it, so failures never reach the caller.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.upload.UploadProxy;
import com.tencent.bugly.common.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ReportManager{
	/**
	 * Evaluated once when the class loads, so every path built later uses the base URL returned at
	 * that moment.
	 */
	public static final String DEFAULT_DIR = UploadHelper.getBaseUrl();
	public static ReportManager instance = null;
	public Context context;
	public UserMeta userMeta;
	public UserSessionInfo appInfo;
	public static final String EMPTY_I = "";
	public static final String EMPTY_J = "";
	public static final String EMPTY_K = "";
	public static final String EMPTY_H = "";
	public UploadProxy uploadProxy = null;
	public String reportPath = "";
	public String jsonPath = "";
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static ReportManager getInstance(){
		if (instance == null) {
			synchronized (ReportManager.class){
				if (instance == null)
					instance = new ReportManager();
			}
		}
		return instance;
	}

	/**
	 * Fields are set in order inside one try block, so if a step throws, the fields after it keep
	 * their earlier values (uploadProxy stays null and both paths stay empty on a first call) and
	 * the error is only logged.
	 */
	public void init(Context context){
		String reportDir = StringDecoder._se_v1(EMPTY_H).intern();
		try{
			this.context = context;
			this.userMeta = new UserMeta();
			this.appInfo = UserSessionInfo.getInstance(this.context);
			this.userMeta.uin = this.appInfo.getSessionTag();
			this.userMeta.buildNumber = this.appInfo.alias;
			this.userMeta.appKey = StringDecoder._se_v1(EMPTY_I).intern();
			this.userMeta.appId = this.appInfo.getChannel();
			this.userMeta.appVersion = this.appInfo.versionName;
			this.userMeta.sharePreference = ng.a().getSharedPreferences(this.context, StringDecoder._se_v1(EMPTY_J).intern(), true);
			this.userMeta.crashSharedPreferences = ng.a().getSharedPreferences(this.context, StringDecoder._se_v1(EMPTY_K).intern(), true);
			this.userMeta.sdkVersion = this.appInfo.defaultName;
			this.userMeta.setModel(this.appInfo.getOrCreateAppId());
			this.userMeta.setUniqueID(this.appInfo.getSdkId());
			this.userMeta.setAppVersionMode(AppInfoConfig.getUserMeta().getAppVersionMode());
			uploadProxy = new UploadProxy(this.context, this.appInfo.getChannel());
			// Both endpoints have the form base, directory, channel and suffix, joined by the file
			// separator; the query string from getMD5Params is appended only when a report is
			// sent.
			reportPath = DEFAULT_DIR + File.separator + reportDir
					+ File.separator + UserSessionInfo.getInstance(this.context).getChannel() + File.separator + StringDecoder._se_v1(EMPTY_I).intern();

			jsonPath = DEFAULT_DIR + File.separator + reportDir
					+ File.separator + UserSessionInfo.getInstance(this.context).getChannel() + File.separator + StringDecoder._se_v1(EMPTY_J).intern();
		} catch (Throwable th){
			LogHelper.error(th);
		}
	}

	/**
	 * Relies on init having run, since it uses userMeta, uploadProxy and both paths; a null record
	 * or an uninitialised manager throws inside the try and is only logged.
	 */
	public void reportRecord(ReportRecord record, String zipPath){
		String category = StringDecoder._se_v1(EMPTY_I).intern();
		try{
			File compressFile = null;
			// Compression is attempted only when both the record's model path and zipPath are
			// non-empty; otherwise the report goes out as plain JSON.
			if (!TextUtils.isEmpty(record.getModel()) && !TextUtils.isEmpty(zipPath)){
				compressFile = compressFile(record.getModel(), zipPath);
			}
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonParam = new JSONObject();
			jsonObj.put(StringDecoder._se_v1(EMPTY_J).intern(), record.getType());
			jsonObj.put(StringDecoder._se_v1(EMPTY_K).intern(), record.getPackageName());
			jsonObj.put(StringDecoder._se_v1(EMPTY_H).intern(), record.getTimestamp());
			jsonObj.put(StringDecoder._se_v1(EMPTY_I).intern(), record.getCount());
			jsonObj.put(StringDecoder._se_v1(EMPTY_J).intern(), record.getVersion());
			jsonObj.put(StringDecoder._se_v1(EMPTY_K).intern(), record.getOs());
			jsonObj.put(StringDecoder._se_v1(EMPTY_H).intern(), record.getCode());
			jsonParam.put(StringDecoder._se_v1(EMPTY_I).intern(), category);
			jsonParam.put(StringDecoder._se_v1(EMPTY_J).intern(), jsonObj);
			jsonParam.put(StringDecoder._se_v1(EMPTY_K).intern(), record.getMessage());
			// Extras are nested as their own JSON object only when present, so a record without
			// extras omits that key entirely.
			if (record.getExtras() != null){
				jsonParam.put(StringDecoder._se_v1(EMPTY_H).intern(), new JSONObject(record.getExtras()));
			}
			JSONObject jsonObj2 = JsonFactory.create(this.context, category, StringDecoder._se_v1(EMPTY_H).intern(), userMeta);
			// When JsonFactory cannot build the envelope, the report is dropped silently; nothing
			// is logged or uploaded.
			if (jsonObj2 == null) {
				return;
			}
			jsonObj2.put(StringDecoder._se_v1(EMPTY_J).intern(), jsonParam);
			ReportData reportData = new ReportData(userMeta.uin, 1, StringDecoder._se_v1(EMPTY_K).intern(), jsonObj2);
			// A successfully zipped file switches the upload to the file endpoint with the archive
			// attached; otherwise only the JSON goes to the JSON endpoint.
			if (compressFile != null){
				reportData.addFile(compressFile.getCanonicalPath(), true, true);
				uploadProxy.reportFile(reportData, reportPath + uploadProxy.getMD5Params(reportData), null);
			} else {
				uploadProxy.reportJson(reportData, jsonPath + uploadProxy.getMD5Params(reportData), null);
			}
		} catch (Throwable th){
			LogHelper.error(th);
		}
	}

	/**
	 * Wraps the value in a small JSON object inside a JsonFactory envelope and uploads it as JSON;
	 * it requires init for the same reasons as reportRecord.
	 */
	public void reportEvent(int value){
		try{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(StringDecoder._se_v1(EMPTY_H).intern(), StringDecoder._se_v1(EMPTY_H).intern());
			jsonObj.put(StringDecoder._se_v1(EMPTY_I).intern(), value);

			JSONObject jsonParam = JsonFactory.create(this.context, StringDecoder._se_v1(EMPTY_H).intern(), StringDecoder._se_v1(EMPTY_K).intern(), userMeta);
			if (jsonParam == null) {
				return;
			}
			jsonParam.put(StringDecoder._se_v1(EMPTY_I).intern(), jsonObj);
			ReportData reportData = new ReportData(userMeta.uin, 1, StringDecoder._se_v1(EMPTY_H).intern(), jsonParam);
			uploadProxy.reportJson(reportData, jsonPath + uploadProxy.getMD5Params(reportData), null);
		} catch (Throwable th){
			LogHelper.error(th);
		}
	}

	/**
	 * Returns null when the source file is missing or zipping fails. For model "/data/a/trace.log"
	 * and zipPath "/cache", the archive is written to "/cache/trace.log" followed by a fixed
	 * suffix.
	 */
	public final File compressFile(String model, String zipPath){
		File moduleFile = new File(model);
		if (!moduleFile.exists()){
			LogHelper.debug(StringDecoder._se_v1(EMPTY_H).intern(), new Object[0]);
			return null;
		}
		File destFile = null;
		String fName = moduleFile.getName();
		ArrayList<String> filePaths = new ArrayList<>();
		filePaths.add(model);
		String zipFile = zipPath + File.separator + fName + StringDecoder._se_v1(EMPTY_H).intern();
		if (com.tencent.rmonitor.common.util.FileUtil.zipFiles(filePaths, zipFile, false)){
			destFile = new File(zipFile);
		}
		// The source file is deleted whether or not the zip succeeded, so on failure the method
		// returns null and the source is gone too.
		FileUtil.deleteFile(moduleFile);
		return destFile;
	}
}
