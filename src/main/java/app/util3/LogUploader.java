/*
 * Uploads the start of local log files to the server in the background and removes each file once
 * sent or after repeated failures. start uses an atomic flag so one pass runs at a time; the pass
 * checks context, base URL, token and network, gathers matching files from two directories, trims
 * them to the newest ten, then walks them oldest first. Each file's head becomes a capped text
 * payload posted as JSON, and failures are counted per file name in WKSharedPreferencesUtil so a
 * file is dropped after three failed passes. The flag is cleared in a finally block, letting a
 * later start run again.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import app.bootstrap.AppBootstrap;
import app.net.HttpClientProvider;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.WKSharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogUploader {

    /**
     * Counts successful uploads only; failed or discarded files do not count, so one pass may try
     * every remaining file.
     */
    private static final int MAX_UPLOAD_PER_RUN = 3;
    /**
     * Files beyond this count, oldest by last-modified time first, are deleted before any upload.
     */
    private static final int MAX_TOTAL_FILES = 10;
    /**
     * Only the first 64 KiB (65536 bytes) of each file are read.
     */
    private static final int HEAD_BYTES = 64 * 1024;
    /**
     * A file whose stored failure count has reached this value is deleted instead of sent.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private final AtomicBoolean running = new AtomicBoolean(false);

    private static abstract class InstanceHolder {
        static final LogUploader INSTANCE = new LogUploader();
    }

    private LogUploader() {}

    public static LogUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void start() {
        // Only the caller that flips false to true starts a thread; calls during a running pass
        // return at once.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        // A separate thread is needed because uploadLog blocks on a synchronous HTTP call.
        Thread uploadThread = new Thread(this::uploadPendingLogs);
        uploadThread.start();
    }

    private void uploadPendingLogs() {
        String retryKeyPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            Context context = AppBootstrap.getInstance().getContext();
            // Without context, base URL, token or network the pass ends early, and the finally
            // block still clears the flag.
            if (context == null || TextUtils.isEmpty(com.chat.base.config.UrlHelper.getBaseUrl())
                    || TextUtils.isEmpty(com.chat.base.config.UserConfig.getInstance().getToken())
                    || !NetworkCheck.isNetworkAvailable(context)) {
                return;
            }
            List candidates = findLogFiles(context);
            if (candidates.isEmpty()) {
                return;
            }
            // 超出数量上限时先删除最旧的文件
            candidates.sort(Comparator.comparingLong(File::lastModified));
            while (candidates.size() > MAX_TOTAL_FILES) {
                File toDelete = (File) candidates.remove(0);
                deleteFile(toDelete);
                deleteRetryCounter(toDelete.getName());
            }
            int uploadCount = 0;
            for (Iterator it = candidates.iterator(); it.hasNext();) {
                File logFile = (File) it.next();
                if (uploadCount >= MAX_UPLOAD_PER_RUN) {
                    break;
                }
                String fileName = logFile.getName();
                // The key is the prefix plus the bare file name, so same-named files from the two
                // directories share one count.
                int retryCount = WKSharedPreferencesUtil.getInstance().getInt(retryKeyPrefix + fileName, 0);
                if (retryCount >= MAX_RETRY_COUNT) {
                    Log.i(tag, StringDecoder._se_v1("").intern() + fileName);
                    deleteFile(logFile);
                    deleteRetryCounter(fileName);
                    continue;
                }
                String head = readHead(logFile, HEAD_BYTES);
                // An empty file, or one readHead could not read (it returns an empty string on
                // error), is deleted without upload.
                if (TextUtils.isEmpty(head)) {
                    deleteFile(logFile);
                    deleteRetryCounter(fileName);
                    continue;
                }
                String payload = buildPayload(fileName, head);
                if (uploadLog(payload)) {
                    Log.i(tag, StringDecoder._se_v1("").intern() + fileName);
                    deleteFile(logFile);
                    deleteRetryCounter(fileName);
                    uploadCount++;
                } else {
                    // A failure raises the count by one; after three failing passes the check
                    // above deletes the file.
                    WKSharedPreferencesUtil.getInstance().putInt(retryKeyPrefix + fileName, retryCount + 1);
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole pass, leaving unprocessed files for the next start.
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        } finally {
            running.set(false);
        }
    }

    private List findLogFiles(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        String dirName = StringDecoder._se_v1("").intern();
        ArrayList files = new ArrayList<>();
        try {
            // Each directory is searched under its own try, so a failure in the first still lets
            // the internal files directory be scanned.
            String appDir = MediaSaver.getInstance().getAppSubDirectory(dirName);
            collectLogFiles(new File(appDir), files);
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
        try {
            collectLogFiles(new File(context.getFilesDir(), dirName), files);
        } catch (Exception e) {
            Log.w(tag, StringDecoder._se_v1("").intern(), e);
        }
        return files;
    }

    private void collectLogFiles(File dir, List out) {
        // A missing directory or a null listFiles result adds nothing; only regular files with the
        // expected prefix and suffix are taken, without recursing into subdirectories.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            if (file.isFile()
                    && file.getName().startsWith(StringDecoder._se_v1("").intern())
                    && file.getName().endsWith(StringDecoder._se_v1("").intern())) {
                out.add(file);
            }
        }
    }

    private String readHead(File file, int maxBytes) {
        try (FileInputStream fis = new FileInputStream(file)) {
            // The long length is capped by maxBytes before the int cast, so large files cannot
            // overflow it; an empty file gives a zero-length buffer and an empty result.
            int targetBytes = Math.min(maxBytes, (int) Math.min(file.length(), (long) maxBytes));
            byte[] buffer = new byte[targetBytes];
            int offset = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends; only bytes actually read are decoded, and a multi-byte UTF-8
            // character cut at the limit becomes a replacement character.
            while (offset < targetBytes) {
                int read = fis.read(buffer, offset, targetBytes - offset);
                if (read <= 0) {
                    break;
                }
                offset += read;
            }
            return new String(buffer, 0, offset, StandardCharsets.UTF_8);
        } catch (Exception e) {
            String message = StringDecoder._se_v1("").intern() + file.getName();
            Log.w(StringDecoder._se_v1("").intern(), message, e);
            return "";
        }
    }

    private String buildPayload(String fileName, String head) {
        String separator = StringDecoder._se_v1("").intern();
        // The separator is used as a regular expression by split and again to rejoin lines below.
        String[] parts = head.split(separator);
        String firstField = "";
        String fourthField = "";
        String thirdField = "";
        int logStart = -1;
        String secondField = "";
        // 按行首前缀取出各字段的值，第一条普通行作为日志正文起点
        for (int i = 0; i < parts.length; i++) {
            String line = parts[i];
            // A prefix match keeps the text after a fixed number of characters, and a later
            // matching line overwrites an earlier one; the first line matching no prefix and
            // lacking the marker starts the body.
            if (line.startsWith(StringDecoder._se_v1("").intern())) {
                firstField = line.substring(12);
            } else if (line.startsWith(StringDecoder._se_v1("").intern())) {
                secondField = line.substring(12);
            } else if (line.startsWith(StringDecoder._se_v1("").intern())) {
                thirdField = line.substring(6);
            } else if (line.startsWith(StringDecoder._se_v1("").intern())) {
                fourthField = line.substring(13);
            } else if (!line.contains(StringDecoder._se_v1("").intern()) && logStart < 0) {
                logStart = i;
            }
        }
        StringBuilder builder = new StringBuilder();
        // Header order is first, second and fourth field, then the third field and the file name,
        // each after the shared field separator.
        builder.append(StringDecoder._se_v1("").intern()).append(firstField);
        builder.append(StringDecoder._se_v1("").intern()).append(secondField);
        builder.append(StringDecoder._se_v1("").intern()).append(fourthField);
        String fieldSeparator = StringDecoder._se_v1("").intern();
        builder.append(fieldSeparator).append(thirdField);
        builder.append(fieldSeparator).append(fileName);
        builder.append(separator);
        if (logStart >= 0) {
            // Lines are appended while the text is under 1900 characters, so the last one may
            // overshoot: 1850 plus a 200-character line gives over 2000, which the cut below trims
            // to 1900.
            for (int i = logStart; i < parts.length && builder.length() < 1900; i++) {
                builder.append(parts[i]).append(separator);
            }
        }
        if (builder.length() > 1900) {
            return builder.substring(0, 1900);
        }
        return builder.toString();
    }

    private boolean uploadLog(String payload) {
        try {
            JSONObject json = new JSONObject();
            // The payload fills one of three JSON fields, and the body is posted to the base URL
            // plus a fixed path.
            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            json.put(StringDecoder._se_v1("").intern(), payload);
            json.put(StringDecoder._se_v1("").intern(), "");
            MediaType mediaType = MediaType.Companion.parse(StringDecoder._se_v1("").intern());
            RequestBody body = RequestBody.Companion.create(json.toJSONString(), mediaType);
            Request request = new Request.Builder()
                    .url(com.chat.base.config.UrlHelper.getBaseUrl() + StringDecoder._se_v1("").intern())
                    .post(body)
                    .build();
            // execute blocks this thread; try-with-resources closes the response, and a non-2xx
            // status counts as failure just as an exception does.
            try (Response response = HttpClientProvider.getInstance().getClient().newCall(request).execute()) {
                return response.isSuccessful();
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }

    private void deleteFile(File file) {
        try {
            // The delete result and any exception are ignored, so a file that survives is found
            // again on the next pass.
            file.delete();
        } catch (Exception e) {}
    }

    private void deleteRetryCounter(String fileName) {
        try {
            // The key is this method's own prefix plus the file name; exceptions are swallowed so
            // cleanup never stops a pass.
            WKSharedPreferencesUtil.getInstance().remove(StringDecoder._se_v1("").intern() + fileName);
        } catch (Exception e) {}
    }
}
