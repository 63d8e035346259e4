/*
 * Collects log files, heap dumps and listed files from the app's private storage, zips them and
 * uploads each archive through an upload proxy, attaching a value fetched from a remote endpoint.
 * init must run first: it sets the context, root directory, base request parameters, query URL,
 * user metadata, upload proxy and report URL prefix, and sets enabled last, so a failure part-way
 * leaves it false. reportAll drives one pass for a log type through five steps in a fixed order.
 * Uploads either go through reportFile or build the same kind of ReportData inline, with a URL of
 * reportUrlPrefix plus the proxy's MD5 parameters. Helpers cap directories at ten files, drop
 * files older than seven days and delete archives over 10 MiB.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.upload.UploadProxy;
import com.tencent.rmonitor.common.util.FileUtil;
import com.tencent.bugly.common.utils.HprofFileIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportCounter {

    /**
     * 7 × 24 × 3600 × 1000 = 604800000 ms, seven days.
     */
    public static final long MAX_FILE_AGE_MS = 604800000L;
    public static final int MAX_FILE_COUNT = 10;
    /**
     * 10 × 1024 × 1024 = 10485760 bytes, 10 MiB.
     */
    public static final long MAX_ZIP_SIZE = 10485760L;

    /**
     * Shared instance handed out by getInstance; stays null until the first call.
     */
    public static ReportCounter instance = null;

    /**
     * Creates the instance lazily on first call and returns the same object afterwards.
     */
    public static ReportCounter getInstance() {
        if (instance == null) {
            synchronized (ReportCounter.class) {
                instance = new ReportCounter();
            }
        }
        return instance;
    }

    /**
     * Built by buildBaseParams in init. fetchRemoteField writes two more keys into this same
     * object, so a call with a null argument sends whatever the previous call left there.
     */
    public JSONObject requestParams;
    public String rootDir;
    /**
     * Query endpoint from buildUploadUrl; while null, fetchRemoteField returns null and every
     * reportFile call fails.
     */
    public URL uploadUrl;
    public String baseUrl;
    /**
     * Empty until init appends the channel to baseUrl; each upload URL is this plus the proxy's
     * MD5 parameters.
     */
    public String reportUrlPrefix;
    public UserMeta userMeta;
    public UserSessionInfo config;
    /**
     * Boxed flag, false from the constructor and set true only as the last step of a successful
     * init; reportFile and reportPending refuse to send while it is false.
     */
    public Boolean enabled;
    public Context context;
    public UploadProxy uploadProxy;

    /**
     * Takes the default base URL at construction; setBaseUrl can replace it, but only URLs built
     * afterwards, in init, pick up the change.
     */
    public ReportCounter() {
        this.enabled = false;
        this.requestParams = null;
        this.uploadUrl = null;
        this.userMeta = null;
        this.uploadProxy = null;
        this.reportUrlPrefix = ("");
        this.rootDir = ("");
        this.baseUrl = UploadHelper.getBaseUrl();
    }

    /**
     * Joins the files directory, a fixed segment, the separator, the name, a fixed separator and
     * the extension into one path.
     */
    public String buildFilePath(Context context, String fileName, String fileExt) {
        File dir = context.getFilesDir();
        StringBuilder filePath = new StringBuilder();
        filePath.append(dir.getAbsolutePath()).append(StringDecoder._se_v1("").intern());
        filePath.append(File.separator).append(fileName).append(StringDecoder._se_v1("").intern()).append(fileExt);
        return filePath.toString();
    }

    /**
     * Holds three values from UserSessionInfo under fixed keys. Returns null on any failure, which
     * then makes fetchRemoteField return null.
     */
    public final JSONObject buildBaseParams() {
        try {
            JSONObject result = new JSONObject();
            result.put(StringDecoder._se_v1("").intern(), UserSessionInfo.getInstance(context).getChannel());
            result.put(StringDecoder._se_v1("").intern(), UserSessionInfo.getInstance(context).versionName);
            result.put(StringDecoder._se_v1("").intern(), UserSessionInfo.getInstance(context).defaultName);
            return result;
        } catch (Throwable t) {
            LogHelper.error(t);

            return null;
        }
    }

    public void trimFilesDir(Context context) {
        String dirPath = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
        trimDirectory(dirPath);
    }


    /**
     * Creates the directory when missing so it exists for later writers, and trims only when it
     * already holds at least one entry.
     */
    public final void trimDirectory(String dirPath) {
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                trimOldFiles(dir);
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
    }

    /**
     * Deletes the first deleteCount entries in the order sortFilesByModifiedTime leaves, then any
     * remaining entry last modified more than seven days ago. A missing directory gives a null
     * listing and nothing happens.
     */
    public final void trimOldFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            // Number of entries over the cap of ten; with 13 entries this is 3, with 8 it is 0.
            int deleteCount = files.length > 10 ? files.length - 10 : 0;  // 最大存储 10 个日志文件
            long now = System.currentTimeMillis();

            // Sorting must come before the loop, because the count-based deletions are taken from
            // the front of the array.
            TraceFileUtils.sortFilesByModifiedTime(files);

            File[] files2 = files;
            int deleteCount2 = deleteCount;
            for (File file : files2) {
                if (deleteCount2 > 0) {
                    FileUtil.deleteDir(file);
                    deleteCount2--;

                } else if (now - file.lastModified() > 604800000L) {
                    FileUtil.deleteDir(file); // 7天
                }
            }
        }
    }

    /**
     * Checks run in order: enabled, a non-empty entityId, then a remote value, and the first
     * failure returns false without sending. Returns true once the proxy's reportFile returns
     * without throwing, so callers delete the source file on that basis.
     */
    public boolean reportFile(File targetFile, String logType, String domainId, String entityId) {
        String remoteValue;

        if (!enabled) {
            Object[] args = new Object[0];
            LogHelper.info(StringDecoder._se_v1("").intern(), args);
            return false;
        }

        if (TextUtils.isEmpty(entityId)) {
            Object[] args = new Object[0];
            LogHelper.error(StringDecoder._se_v1("").intern(), args);
            return false;
        }
        // One remote request per file; null means init has not set the URL or parameters, or the
        // server gave no accepted result.
        remoteValue = fetchRemoteField(logType, domainId);
        if (remoteValue == null) {
            return false;
        }
        try {
            JSONObject reportInfo = new JSONObject();
            reportInfo.put(StringDecoder._se_v1("").intern(), remoteValue);

            JSONObject extras = JsonFactory.create(this.context, logType, domainId, this.userMeta);

            if (extras == null) {
                LogHelper.warn(StringDecoder._se_v1("").intern());
                return false;
            }
            // The debug flag moves entityId from the nested info object up to the top level of
            // extras.
            if (!UserSessionInfo.debugEnabled) {
                reportInfo.put(StringDecoder._se_v1("").intern(), entityId);
            } else {
                extras.put(StringDecoder._se_v1("").intern(), entityId);
            }
            extras.put(StringDecoder._se_v1("").intern(), reportInfo);

            // userMeta is set here because enabled becomes true only after init assigns it.
            ReportData msgData = new ReportData(this.userMeta.uin, 1, domainId, extras);
            msgData.addFile(targetFile.getCanonicalPath(), true, false);

            // The URL depends on msgData, so it is built after the file has been added.
            String reportUrl = reportUrlPrefix + uploadProxy.getMD5Params(msgData);
            uploadProxy.reportFile(msgData, reportUrl, null);

        } catch (Throwable e) {
            LogHelper.error(e);
            return false;
        }

        return true;
    }


    /**
     * Sends requestParams to uploadUrl through HttpRequest and reads its JSON response. Returns
     * the result field only when the code field exists and equals 0 and the result field exists;
     * for example code 0 with result "abc" gives "abc", while code 1 or a missing result gives
     * null. Any exception is logged and also gives null.
     */
    public final String fetchRemoteField(String str, String str2) {
        String resultKey = StringDecoder._se_v1("").intern();
        String codeKey = StringDecoder._se_v1("").intern();

        try {
            if (this.uploadUrl == null) {
                return null;
            }

            if ((this.requestParams == null)) {
                return null;
            }

            // Both arguments must be non-null to overwrite the two keys; otherwise the earlier
            // values are sent again.
            if (str != null && str2 != null) {
                this.requestParams.put(StringDecoder._se_v1("").intern(), str);
                this.requestParams.put(StringDecoder._se_v1("").intern(), str2);
            }
            HttpRequest request = new HttpRequest(this.uploadUrl, this.requestParams);
            request.request();
            JSONObject json = request.response;

            if (json == null) {
                return null;
            }
            if (json.has(codeKey) && json.getInt(codeKey) == 0 && json.has(resultKey)) {
                String fetchedResult = json.getString(resultKey);
                return fetchedResult;
            }

        } catch (Throwable e) {
            LogHelper.error(e);
        }
        return null;
    }

    /**
     * Appends fixed segments around the channel to baseUrl. A malformed result is logged and
     * returns null, which disables fetchRemoteField.
     */
    public final URL buildUploadUrl() {
        StringBuilder builder = new StringBuilder(512);
        builder.append(baseUrl);
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(UserSessionInfo.getInstance(this.context).getChannel());
        builder.append(StringDecoder._se_v1("").intern());

        URL url = null;
        try {
            url = new URL(builder.toString());

        } catch (Throwable e) {
            LogHelper.error(e);
        }

        return url;
    }

    /**
     * Both fixed segments are appended directly to the files directory path, with no separator
     * added here.
     */
    public void cleanAllDirectories(Context context) {
        String domainPath0 = context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern();
        trimDirectory(domainPath0);

        String domainPath1 = context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern();
        trimDirectory(domainPath1);
    }


    /**
     * Uploads a heap dump named by tag only when both the dump and its companion data file exist.
     * Only the dump is zipped, yet both files are deleted once the upload call returns without
     * throwing. This path does not check enabled; any exception is logged and leaves both files in
     * place.
     */
    public void reportOomHprof(Context context, String tag) {
        try {
            String hprofDir = HprofFileIUtil.getOOMHprofPath();
            String hprofDataFilePath = hprofDir + File.separator + tag + StringDecoder._se_v1("").intern();
            String hprofFilePath = HprofFileIUtil.getOOMHprofPath() + File.separator + tag + StringDecoder._se_v1("").intern();
            String hprofZipFilePath = HprofFileIUtil.getOOMHprofZipPath() + File.separator + tag + File.separator + StringDecoder._se_v1("").intern();

            File hprofFile = new File(hprofFilePath);
            File hprofDataFile = new File(hprofDataFilePath);

            if (!hprofFile.exists()) {
                return;
            }

            if (!hprofDataFile.exists()) {
                return;
            }

            File destFile = new File(hprofZipFilePath);
            // An archive left from an earlier run is removed before a new one is written to the
            // same path.
            if (destFile.exists()) {
                destFile.delete();
            }

            String channel = UserSessionInfo.peekInstance().getChannel();
            // A fresh proxy sends the report, while the URL parameters come from the proxy that
            // init created.
            UploadProxy uploader = new UploadProxy(context, channel);

            String category = StringDecoder._se_v1("").intern();
            String api = StringDecoder._se_v1("").intern();

            UserMeta userMeta = this.userMeta;
            JSONObject extras = JsonFactory.create(this.context, category, api, userMeta);
            JSONObject newInfo = null;
            try {
                assert extras != null;
                // oomInfo may be null; org.json's put with a null value stores no mapping, so the
                // nested object then lacks that key.
                String oomInfo = fetchRemoteField(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

                newInfo = new JSONObject();
                newInfo.put(StringDecoder._se_v1("").intern(), oomInfo);

                extras.put(StringDecoder._se_v1("").intern(), newInfo);
                extras.put(StringDecoder._se_v1("").intern(), tag);
            } catch (JSONException e) {
                // JSON errors become a RuntimeException, which the outer catch logs.
                throw new RuntimeException(e);
            }

            UserSessionInfo appInfo;
            synchronized (UserSessionInfo.class) {
                appInfo = UserSessionInfo.instance;
            }

            // The session tag is read from the shared UserSessionInfo instance under its class
            // lock, rather than from userMeta as in reportFile.
            ReportData msgData = new ReportData(appInfo.getSessionTag(), 1, StringDecoder._se_v1("").intern(), extras);

            ArrayList<String> filesToZip = new ArrayList<>();
            filesToZip.add(hprofFilePath);
            FileUtil.zipFiles(filesToZip, hprofZipFilePath, false);

            msgData.addFile(hprofZipFilePath, true, true);

            String overLimitUploadUrl = this.reportUrlPrefix;
            overLimitUploadUrl = overLimitUploadUrl + this.uploadProxy.getMD5Params(msgData);

            uploader.reportFile(msgData, overLimitUploadUrl, null);

            hprofFile.delete();
            hprofDataFile.delete();

        } catch (Throwable e) {
            app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Finds the first start tag and the last end tag and returns the text between them, skipping
     * 10 characters from where the start tag begins. With the start tag at index 4 and the end tag
     * at 20, the result is characters 14 to 19. Returns null when either tag is missing or the end
     * tag is at or before index 14.
     */
    public final String extractSegment(String input) {
        String startTag = StringDecoder._se_v1("").intern();
        String endTag = StringDecoder._se_v1("").intern();

        int startIndex = input.indexOf(startTag);
        int endIndex = input.lastIndexOf(endTag);
        if (startIndex < 0) {
            return null;
        }
        startIndex = startIndex + 10;

        if (endIndex < 0 || endIndex <= startIndex) {
            return null;
        }
        return input.substring(startIndex, endIndex);
    }

    /**
     * 按文件名中的标识把文件分别压缩到对应的子目录
     */
    public final void archiveFilesByName(Context context) {
        try {
            String sourceDirPath = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
            File sourceDir = new File(sourceDirPath);

            // Nothing is archived unless the source exists and is a directory with at least one
            // entry.
            if (!sourceDir.exists() || !sourceDir.isDirectory()) {
                return;
            }

            File[] files = sourceDir.listFiles();

            if (files == null || files.length == 0) {
                return;
            }

            String targetDirPath = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
            File targetDir = new File(targetDirPath);

            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }

            // Each regular file whose name yields a segment is zipped into a subfolder named by
            // that segment, under one fixed archive name, so two files with the same segment
            // target the same archive path. The source is deleted only when zipping reports
            // success; names without a segment are left alone.
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }

                String fileName = file.getName();
                String identifier = extractSegment(fileName);
                if (identifier == null) {
                    continue;
                }

                File folder = new File(targetDir, identifier);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String zipFileName = folder.getAbsoluteFile() + File.separator + StringDecoder._se_v1("").intern();
                boolean result = FileUtil.zipFiles(Collections.singletonList(file.getAbsoluteFile().toString()), zipFileName, false);

                if (result) {
                    FileUtil.deleteDir(file);
                }

                LogHelper.info((StringDecoder._se_v1("").intern() + fileName + StringDecoder._se_v1("").intern()) + result);
            }

        } catch (Throwable t) {
            // Failures here are logged at debug level, not as errors.
            Object[] args = {t};
            LogHelper.debug(StringDecoder._se_v1("").intern(), args);
        }
    }

    /**
     * 递归收集指定目录下所有文件的绝对路径
     *
     * @param folder
     * @param pathsList
     */
    public final void collectFilePaths(File folder, List<String> pathsList) {
        try {
            File[] files = folder.listFiles();

            // Walks depth-first and appends into the caller's list; an exception stops the walk
            // but keeps the paths already added.
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        String filePath = file.getAbsolutePath();
                        pathsList.add(filePath);
                    } else if (file.isDirectory()) {
                        collectFilePaths(file, pathsList);
                    }
                }
            }

        } catch (Throwable e) {
            LogHelper.error(e);
        }
    }


    /**
     * Zips the files in the folder named logFileName that end with a fixed suffix and uploads the
     * archive, then deletes the whole folder, including entries the filter skipped, and the
     * archive. When nothing matches, the zip call still runs with an empty list.
     */
    public void reportZippedDirectory(Context context, String logFileName) {
        try {

            String logDirPath = com.tencent.bugly.common.utils.FileUtil.getRootPath() + File.separator + StringDecoder._se_v1("").intern() + File.separator + logFileName;
            String zippedPath = com.tencent.bugly.common.utils.FileUtil.getRootPath() + File.separator + StringDecoder._se_v1("").intern() + File.separator + StringDecoder._se_v1("").intern();

            File logFolder = new File(logDirPath);
            if (!logFolder.exists() || !logFolder.isDirectory()) {
                return;
            }

            File targetFile = new File(zippedPath);
            if (targetFile.exists()) {
                targetFile.delete();
            }

            // 初始化上传代理
            String channel = UserSessionInfo.peekInstance().getChannel();
            UploadProxy uploader = new UploadProxy(context, channel);

            UserMeta userMeta = this.userMeta;

            String category = StringDecoder._se_v1("").intern();
            String api = StringDecoder._se_v1("").intern();
            JSONObject extras = JsonFactory.create(this.context, category, api, userMeta);
            JSONObject newInfo = null;
            try {
                assert extras != null;
                String requestUrl = fetchRemoteField(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

                newInfo = new JSONObject();
                newInfo.put(StringDecoder._se_v1("").intern(), requestUrl);

                extras.put(StringDecoder._se_v1("").intern(), newInfo);
                extras.put(StringDecoder._se_v1("").intern(), logFileName);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            UserSessionInfo appInfo;
            synchronized (UserSessionInfo.class) {
                appInfo = UserSessionInfo.instance;
            }

            ReportData msgData = new ReportData(appInfo.getSessionTag(), 1, StringDecoder._se_v1("").intern(), extras);


            ArrayList<String> tempFilePaths = new ArrayList<>();

            // 指定过滤文件类型
            FilenameFilter filenameFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Only the file name is lowercased before the suffix test, so matching ignores
                    // the case of the name.
                    return name.toLowerCase().endsWith(StringDecoder._se_v1("").intern());
                }
            };

            // 收集要上传文件的绝对路径
            File[] files = logFolder.listFiles(filenameFilter);
            if (files != null && files.length > 0) {
                for (File f : files) {
                    tempFilePaths.add(f.getAbsolutePath());
                }
                app.logging.Logger2.INSTANCE.d((StringDecoder._se_v1("").intern() + files.length));

            } else {
                app.logging.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern());
            }

            FileUtil.zipFiles(tempFilePaths, zippedPath, false);
            msgData.addFile(zippedPath, true, true);

            String overLimitUploadUrl = this.reportUrlPrefix + this.uploadProxy.getMD5Params(msgData);
            uploader.reportFile(msgData, overLimitUploadUrl, null);

            // 删除源目录和压缩包
            FileUtil.deleteDir(logFolder);
            targetFile.delete();

        } catch (Throwable e) {
            app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Ignores null or empty input and returns false; returns true when the value is stored.
     */
    public boolean setBaseUrl(String baseUrl) {
        boolean success = false;
        if (!TextUtils.isEmpty(baseUrl)) {
            this.baseUrl = baseUrl;
            success = true;
        }
        return success;
    }

    /**
     * Order matters: the context and rootDir come first, the parameters and URL that
     * fetchRemoteField needs come next, then userMeta and the proxy, with enabled set last. Any
     * exception is logged and leaves enabled false.
     */
    public void init(Context context) {
        try {
            this.context = context;

            String fileDir = this.context.getFilesDir().getCanonicalPath() + File.separator + StringDecoder._se_v1("").intern() + File.separator;
            rootDir = fileDir;

            // 每次都做删除最早文件
            File rootFile = new File(rootDir);
            // A root directory that does not exist yet gives a null listing, so trimming does
            // nothing.
            trimOldFiles(rootFile);

            requestParams = buildBaseParams();
            uploadUrl = buildUploadUrl();

            userMeta = new UserMeta();
            config = UserSessionInfo.getInstance(this.context);
            userMeta.uin = config.getSessionTag();
            userMeta.buildNumber = config.alias;
            userMeta.appKey = StringDecoder._se_v1("").intern();
            userMeta.appId = config.getChannel();
            userMeta.appVersion = config.versionName;
            userMeta.sharePreference = ng.a().getSharedPreferences(this.context, StringDecoder._se_v1("").intern(), true);
            userMeta.crashSharedPreferences = ng.a().getSharedPreferences(this.context, StringDecoder._se_v1("").intern(), true);
            userMeta.sdkVersion = config.defaultName;
            userMeta.setModel(config.getOrCreateAppId());
            userMeta.setUniqueID(config.getSdkId());
            userMeta.setAppVersionMode(AppInfoConfig.getUserMeta().getAppVersionMode());

            uploadProxy = new UploadProxy(this.context, config.getChannel());

            // Prefix that every upload URL extends with the proxy's MD5 parameters.
            reportUrlPrefix = this.baseUrl + StringDecoder._se_v1("").intern() + UserSessionInfo.getInstance(this.context).getChannel() + StringDecoder._se_v1("").intern();

            enabled = true;
        } catch (Throwable t) {
            LogHelper.error(t);
        }
    }

    /**
     * 清理文件
     */
    public void cleanupFiles(Context context, String onlyLogType) {
        String path = context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern();

        String cleanupZipDirPath = context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern();
        File cleanupZipDir = new File(cleanupZipDirPath);

        // Every entry of the source directory is zipped individually into the cleanup directory
        // before the scan below.
        zipDirectoryFiles(path, cleanupZipDirPath);

        try {

            File[] files = cleanupZipDir.listFiles();

            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    String fullName = file.getName();
                    String name;
                    String key;

                    // A name is split at the first separator: the part before it is the name, and
                    // the key is what follows minus the last four characters. In a 12-character
                    // name with the separator at index 3, name is characters 0 to 2 and key is 4
                    // to 7. Names that lack the separator or start with it are deleted.
                    int flag = fullName.indexOf(StringDecoder._se_v1("").intern());
                    if (flag > 0) {
                        name = fullName.substring(0, flag);
                        key = fullName.substring(flag + 1, fullName.length() - 4);
                    } else {
                        FileUtil.deleteDir(file);
                        continue;
                    }

                    // Only archives whose key equals onlyLogType are uploaded and deleted on
                    // success; other keys stay for a later pass.
                    if (key.equals(onlyLogType)) {
                        if (reportFile(file, name, StringDecoder._se_v1("").intern(), key)) {
                            LogHelper.info((StringDecoder._se_v1("").intern() + onlyLogType));
                            FileUtil.deleteDir(file);
                        }
                    }
                } // for
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
    }


    /**
     * 区分日志
     */
    public void reportAll(Context context, String logType) {

        // Raw files are zipped and sent first, then archives are rebuilt from the pending list and
        // sent, then the heap dump, then the archives sorted by name, and finally the log folder
        // named by logType.
        cleanupFiles(context, logType);

        reportPending(context, logType);

        reportOomHprof(context, logType);

        removeUploadedFile(context, logType);

        reportZippedDirectory(context, logType);
    }


    public final void zipDirectoryFiles(String sourceDirPath, String targetDirPath) {
        try {
            File sourceDir = new File(sourceDirPath);
            File targetDir = new File(targetDirPath);
            // Runs only when the source directory has at least one entry.
            if (sourceDir.exists() && sourceDir.listFiles() != null && sourceDir.listFiles().length >= 1) {
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                for (File file : sourceDir.listFiles()) {
                    String fileName = file.getName();
                    String zipFilePath = targetDirPath + File.separator + fileName + StringDecoder._se_v1("").intern();
                    // The source is deleted as soon as zipping succeeds; an archive over 10 MiB is
                    // then deleted too, so neither copy remains.
                    if (FileUtil.zipFiles(Collections.singletonList(file.getCanonicalPath()), zipFilePath, false)) {
                        FileUtil.deleteDir(file);
                        File zipFile = new File(zipFilePath);
                        if (zipFile.length() > 10485760L) {
                            zipFile.delete();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
    }


    /**
     * The archive path is desPath plus fileName, a fixed separator, subFileName and a fixed
     * suffix. Missing paths are skipped and directories are expanded recursively into their files.
     */
    public final void zipFileList(List<String> list, String fileName, String subFileName, String desPath) {
        try {


            String desFilePath = desPath + File.separator + fileName + StringDecoder._se_v1("").intern() + subFileName + StringDecoder._se_v1("").intern();

            ArrayList<String> singleFiles = new ArrayList<String>();

            for (String filePath : list) {
                File file = new File(filePath);
                if (file.exists()) {
                    if (file.isFile()) {
                        singleFiles.add(filePath);
                    } else if (file.isDirectory()) {
                        collectFilePaths(file, singleFiles);
                    }
                }
            }

            boolean zipResult = FileUtil.zipFiles(singleFiles, desFilePath, false);
            if (zipResult) {
                File zipFile = new File(desFilePath);

                // 1024 × 1024 × 10 = 10485760 bytes; a larger archive is logged and deleted.
                long maxSize = 1024 * 1024 * 10;
                if (zipFile.length() > maxSize) {
                    LogHelper.info(StringDecoder._se_v1("").intern());
                    zipFile.delete();
                }
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
    }


    public void reportPending(Context context, String onlyLogType) {
        File cacheFile = new File(context.getFilesDir(), StringDecoder._se_v1("").intern());

        try {
            // The cache file is emptied right after reading and before the enabled check, so
            // entries read while disabled are dropped.
            String threadResourceCache = FileUtil.Companion.readStream(new FileInputStream(cacheFile.getCanonicalPath()), 8192);
            FileUtil.Companion.writeString(cacheFile.getAbsolutePath(), "", false);

            if (!enabled) {
                LogHelper.info(StringDecoder._se_v1("").intern());
                return;
            }

            // Records are split by one fixed separator and fields by another; records with fewer
            // than two fields are skipped.
            String[] cacheArray = threadResourceCache.split(StringDecoder._se_v1("").intern());

            if (cacheArray != null && cacheArray.length >= 1) {

                List<List<String>> list = new ArrayList<>();

                for (String threadCache : cacheArray) {
                    String[] messages = threadCache.split(StringDecoder._se_v1("").intern());
                    if (messages == null || messages.length < 2) {
                        continue;
                    }
                    List<String> messageList = Arrays.asList(messages);
                    list.add(messageList);
                }

                for (List<String> messageList : list) {

                    // Field 0 names the archive, field 1 is its second name part, and the rest are
                    // paths. Fields [a, b, p1, p2] give zipFileList([p1, p2], a, b, rootDir);
                    // exactly two fields give an empty path list.
                    List<String> fileList = messageList.subList(2, messageList.size());
                    String fileName = messageList.get(0);

                    String extensionName = messageList.get(1);
                    zipFileList(fileList, fileName, extensionName, rootDir);

                } // for
            }

            File pendingFile = new File(rootDir);
            if (pendingFile.exists()) {
                File[] files = pendingFile.listFiles();
                if (files != null && files.length >= 1) {
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        String fullName = file.getName();

                        // A match needs the type only to appear in the name, not to equal it. A
                        // matching name without the separator makes substring throw, which ends
                        // the scan through the catch.
                        if (fullName.contains(onlyLogType)) {
                            String name = fullName.substring(0, fullName.indexOf(StringDecoder._se_v1("").intern()));
                            String category = StringDecoder._se_v1("").intern();
                            if (reportFile(file, name, category, onlyLogType)) {
                                LogHelper.info(StringDecoder._se_v1("").intern() + onlyLogType);
                                FileUtil.deleteDir(file);
                            }
                        }
                    } // for
                }
            }

        } catch (Throwable e) {
            LogHelper.error(e);
        }
    }


    /**
     * Archives files by name first, then uploads the fixed-name archive inside the folder whose
     * name equals targetFileName, deleting that whole folder on success.
     */
    public void removeUploadedFile(Context context, String targetFileName) {

        archiveFilesByName(context);

        String path = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
        File file = new File(path);

        File[] files = file.listFiles();
        // An empty or missing archive directory returns before any upload.
        if (files == null || files.length == 0) {
            return;
        }

        try {
            for (File f : files) {
                String fileName = f.getName();

                String filePath = path + File.separator + fileName + File.separator + StringDecoder._se_v1("").intern();
                File zipFile = new File(filePath);
                String alias = fileName;
                if (fileName.equals(targetFileName)) {
                    String category = StringDecoder._se_v1("").intern();
                    String api = StringDecoder._se_v1("").intern();
                    boolean result = reportFile(zipFile, category, api, alias);

                    if (result) {
                        LogHelper.info(StringDecoder._se_v1("").intern() + alias);
                        FileUtil.deleteDir(f);
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }
    }


} // class
