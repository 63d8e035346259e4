/*
 * Caches report entries as key, timestamp and content, and uploads their content strings in
 * batches, deleting them from storage only when the upload answers with status 200. Entries come
 * in two ways: saveReport and saveReports turn PendingReport objects into CacheRecord values
 * through toCacheRecord, and loadDirectory reads text lines from files and turns them into records
 * through parseRecord. Both paths store records with insertRecords, and saveReports then passes
 * the same list to postUpload, which keeps the upload off the main thread before uploadRecords
 * posts it with the shared HttpPoster. uploadExpired reloads stored records, deletes those outside
 * the retention window and uploads the rest. One instance is reached through getInstance, so
 * dateFormat and uploader are shared by every caller.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ReportCacheManager {
    public static final String DATE_PATTERN = "";
    public static final String LOG_TAG = "";
    public static final String TABLE_NAME = "";
    public static final String COLUMN_KEY = "";
    public static final String COLUMN_TIME = "";
    public static final String COLUMN_PARAM = "";
    public static final String KEY_NOT_LIKE = "";
    public static final String QUOTE = "";
    public static final String SEPARATOR = "";
    /**
     * Together with ONE_DAY_MILLIS this sets the retention window used by isExpired: 7 ×
     * 86,400,000 = 604,800,000 ms.
     */
    public static final int RETENTION_DAYS = 7;
    public static final long ONE_DAY_MILLIS = 86400000L;
    /**
     * Upper bound on how many records uploadRecords sends in one call; the remaining records stay
     * stored.
     */
    public static final int MAX_BATCH_SIZE = 30;

    // `SimpleDateFormat` not Thread Safe.
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.US);
    
    /**
     * Holds the single instance so that it is built once, when this nested class is first
     * initialized by a getInstance call, rather than when the outer class loads.
     */
    public static class InstanceHolder {
        public static final ReportCacheManager INSTANCE = new ReportCacheManager();

        public static ReportCacheManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Entry point for callers; every call returns the same object held by InstanceHolder.
     */
    public static ReportCacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * One poster is shared by uploadRecords and logUnparsed; its reportIds result is a Pair whose
     * first element is read as an Integer status code.
     */
    public final HttpPoster uploader = new HttpPoster();

    /**
     * Builds one stored record from a pending report, combining fields of the current
     * UserSessionInfo with the report's own fields into a single content string. It returns null
     * when the report is null, has an empty source tag, or no session exists yet; saveReports
     * drops such nulls.
     */
    public final CacheRecord toCacheRecord(PendingReport sentinel) {
        if (sentinel == null || TextUtils.isEmpty(sentinel.getSourceTag())) {
            Object[] args = {};
            LogHelper.warn(StringDecoder._se_v1("").intern(), args);
            return null;
        }

        // peekInstance may return null, so without this check the builder below would throw on the
        // session fields.
        UserSessionInfo session = UserSessionInfo.peekInstance();
        if (session == null) {
            Object[] args = {};
            LogHelper.warn(StringDecoder._se_v1("").intern(), args);

            return null;
        }

        // Construct record
        StringBuilder recordBuilder = new StringBuilder(StringDecoder._se_v1("").intern())
                .append(session.versionName).append(StringDecoder._se_v1("").intern())
                .append(session.appSignature).append(StringDecoder._se_v1("").intern())
                .append(session.appKey).append(StringDecoder._se_v1("").intern())
                .append(session.getSessionTag()).append(StringDecoder._se_v1("").intern())
                .append(session.defaultName).append(StringDecoder._se_v1("").intern())
                .append(sentinel.getSourceTag()).append(StringDecoder._se_v1("").intern())
                .append(sentinel.isSent() ? 1 : 0).append(StringDecoder._se_v1("").intern())
                .append(dateFormat.format(new Date(sentinel.getTimestamp()))).append(StringDecoder._se_v1("").intern())
                .append(sentinel.getExpireTime()).append(StringDecoder._se_v1("").intern())
                .append(session.getSdkId()).append(StringDecoder._se_v1("").intern())
                .append(session.sdkEnabled ? 1 : 0).append(StringDecoder._se_v1("").intern())
                .append(sentinel.getExtra()).append(StringDecoder._se_v1("").intern())
                .append(sentinel.getReportId()).append(StringDecoder._se_v1("").intern())
                .append(session.initialized ? StringDecoder._se_v1("").intern()
                        : StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern())
                .append(session.getChannel());
        // The report timestamp is formatted with the shared dateFormat, while the raw millisecond
        // value is stored separately below for expiry checks.
        String record = recordBuilder.toString();

        // The payload and its separator are added only when the payload is non-empty, so records
        // without one end right after the channel.
        if (!TextUtils.isEmpty(sentinel.getPayload())) {
            record += (StringDecoder._se_v1("").intern() + sentinel.getPayload());
        }

        Object[] args = {
                sentinel.getReportId(),
                sentinel.getSourceTag(),
                sentinel.getTimestamp(),
                sentinel.isSent(),
                sentinel.getExpireTime(),
                sentinel.getExtra(),
                sentinel.getPayload()
        };
        LogHelper.debug(StringDecoder._se_v1("").intern(), args);

        // Construct key
        String key = sentinel.getReportId() + StringDecoder._se_v1("").intern() + sentinel.getSourceTag();

        CacheRecord cacheRecord = new CacheRecord();
        cacheRecord.setKey(key);
        // The record keeps the report's own timestamp, not the current time, so isExpired measures
        // age from when the report was made.
        cacheRecord.setTimestamp(sentinel.getTimestamp());
        cacheRecord.setContent(record);

        return cacheRecord;
    }

    /**
     * Wraps each record key in the quote string and joins them with the given separator. For keys
     * a and b with quote Q and separator S the result is QaQSQbQ; an empty iterable gives an empty
     * string.
     */
    public final String joinRecords(String separator, Iterable<CacheRecord> records) {
        Iterator<CacheRecord> iterator = records.iterator();
        if (!iterator.hasNext()) {
            return "";
        }

        String quote = StringDecoder._se_v1("").intern();
        StringBuilder joinedBuilder = new StringBuilder(quote);
        // The first key is written without a leading separator, so the loop below can prefix each
        // following key with it.
        joinedBuilder.append(iterator.next().getKey());
        joinedBuilder.append(quote);

        while (iterator.hasNext()) {
            joinedBuilder.append(separator).append(quote).append(iterator.next().getKey())
                    .append(quote);
        }

        return joinedBuilder.toString();
    }

    /**
     * Removes one stored record by key; any exception is logged and not rethrown, so callers keep
     * going after a failed delete.
     */
    public final void deleteRecord(String key) {
        Object[] args = {key};
        LogHelper.debug(StringDecoder._se_v1("").intern(), args);

        try {
            // Concatenating with an empty string turns a null key into the text null instead of
            // passing null in the argument array.
            h4_2.a().a(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), new String[]{key + ""}, null, true);
        } catch (Throwable e) {
            LogHelper.logThrowable(LogState.ERROR, e);
        }
    }

    /**
     * Deletes records one key at a time; a null or empty list only logs and returns.
     */
    public final void deleteRecords(List<CacheRecord> records) {
        if (records == null || records.isEmpty()) {
            Object[] args = {};
            LogHelper.debug(StringDecoder._se_v1("").intern(), args);

            return;
        }

        Object[] args = {records.size()};
        LogHelper.debug(StringDecoder._se_v1("").intern(), args);

        try {
            // deleteRecord already catches its own errors, so this outer catch only sees failures
            // such as a null element in the list.
            for (CacheRecord record : records) {
                deleteRecord(record.getKey());
            }
        } catch (Throwable e) {
            LogHelper.logThrowable(LogState.ERROR, e);
        }
    }

    /**
     * A timestamp counts as expired when it is earlier than CrashUtils.getDayStartMillis() minus
     * 604,800,000 ms. If that call returns T, a record stamped T - 604,800,001 is expired and one
     * stamped T - 604,800,000 is not.
     */
    public final boolean isExpired(long time) {
        return time < CrashUtils.getDayStartMillis() - RETENTION_DAYS * ONE_DAY_MILLIS;
    }

    /**
     * Reads every stored record with its key, time and content columns into a list. It returns
     * null, not an empty list, when no cursor is returned or the cursor has no rows, so callers
     * must check for both.
     */
    public final List<CacheRecord> loadRecords() {
        String keyColumn = StringDecoder._se_v1("").intern();
        String timeColumn = StringDecoder._se_v1("").intern();
        String contentColumn = StringDecoder._se_v1("").intern();
        String[] columns = {
                keyColumn, 
                timeColumn, 
                contentColumn
        };

        // The same column strings used here are looked up again by name below, so they must match
        // for getColumnIndex to find them.
        Cursor cursor = h4_2.a().a(
                false,
                StringDecoder._se_v1("").intern(),
                columns,
                null,
                null,
                null, null, 
                StringDecoder._se_v1("").intern(), 
                StringDecoder._se_v1("").intern(),
                null,
                true
        );

        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() < 1) {
            // The cursor is closed on this early return because the finally block below is not
            // reached from here.
            cursor.close();
            return null;
        }

        List<CacheRecord> records = new ArrayList<CacheRecord>();
        // An exception while reading stops the loop; the records read so far are still returned,
        // and the cursor is closed in finally either way.
        try {
            CacheRecord record;
            while (cursor.moveToNext()) {
                record = new CacheRecord();

                // key
                int index = cursor.getColumnIndex(keyColumn);
                record.setKey(cursor.getString(index));

                // timestamp
                index = cursor.getColumnIndex(timeColumn);
                record.setTimestamp(cursor.getLong(index));

                // content
                index = cursor.getColumnIndex(contentColumn);
                record.setContent(cursor.getString(index));

                LogHelper.logMessage(record.toString());

                records.add(record);
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * Rejects a null report or one with an empty source tag before wrapping it in a one-element
     * list for saveReports.
     */
    public void saveReport(PendingReport sentinel) {
        if (sentinel == null || TextUtils.isEmpty(sentinel.getSourceTag())) {
            Object[] args = {};
            LogHelper.warn(StringDecoder._se_v1("").intern(), args);

            return;
        }

        Object[] args = {};
        LogHelper.debug(StringDecoder._se_v1("").intern(), args);

        saveReports(Collections.singletonList(sentinel));
    }

    /**
     * Converts each report, skipping those toCacheRecord rejects, then stores and uploads the
     * resulting list.
     */
    public void saveReports(List<PendingReport> sentinels) {
        if (sentinels == null || sentinels.isEmpty()) {
            Object[] args = {};
            LogHelper.warn(StringDecoder._se_v1("").intern(), args);

            return;
        }

        Object[] args = {sentinels.size()};
        LogHelper.debug(StringDecoder._se_v1("").intern(), args);

        List<CacheRecord> records = new ArrayList<CacheRecord>();
        CacheRecord record;
        for (PendingReport report : sentinels) {
            record = toCacheRecord(report);
            if (record != null) {
                records.add(record);
            }
        }

        // Records are inserted before the upload starts, so if the upload fails they remain stored
        // and can be sent later by uploadExpired; uploadRecords deletes them only after a 200
        // response.
        insertRecords(records);
        postUpload(records);
    }

    /**
     * Inserts each record on its own; a failed insert is logged and the loop continues with the
     * next record. The list itself must not be null, since it is iterated without a check.
     */
    public final void insertRecords(List<CacheRecord> records) {
        for (CacheRecord record : records) {
            Object[] args = {record.getKey(), record.getTimestamp(), record.getContent()};
            LogHelper.debug(StringDecoder._se_v1("").intern(), args);

            try {
                ContentValues values = new ContentValues();
                values.put(StringDecoder._se_v1("").intern(), record.getKey());
                values.put(StringDecoder._se_v1("").intern(), record.getTimestamp());
                values.put(StringDecoder._se_v1("").intern(), record.getContent());

                h4_2.a().a(StringDecoder._se_v1("").intern(), values, null, true);
            } catch (Throwable e) {
                LogHelper.logThrowable(LogState.ERROR, e);
            }
        }
    }

    /**
     * On the main thread the upload is handed to TaskExecutor; on any other thread it runs
     * directly in the caller, so the call then blocks until the upload finishes.
     */
    public final void postUpload(final List<CacheRecord> records) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    uploadRecords(records);
                }
            });
        } else {
            uploadRecords(records);
        }
    }

    /**
     * Posts the content strings of the given records in one request and deletes exactly those
     * records when the status is 200; any other status leaves them stored. A null or empty list
     * only logs and returns.
     */
    public final void uploadRecords(List<CacheRecord> records) {
        if (records == null || records.isEmpty()) {
            Object[] args = {};
            LogHelper.debug(StringDecoder._se_v1("").intern(), args);

            return;
        }

        Object[] args = {records.size()};
        LogHelper.debug(StringDecoder._se_v1("").intern(), args);

        // batch length limit
        if (records.size() > MAX_BATCH_SIZE) {
            records = records.subList(0, MAX_BATCH_SIZE - 1);
        }

        List<String> datas = new ArrayList<String>();
        for (CacheRecord x : records) { 
            datas.add(x.getContent()); 
        }

        // reportIds returns a raw Pair; the first element is cast to Integer below, and both
        // elements are logged.
        Pair resp = uploader.reportIds(datas);

        Object[] args2 = {resp.first, resp.second};
        LogHelper.log(LogState.DEBUG, StringDecoder._se_v1("").intern(), args2);

        // Clean up when uploading successfully
        if (((Integer) resp.first).intValue() == 200) {
            // Only the records sent in this call are deleted; records beyond the batch limit were
            // never posted and stay stored.
            deleteRecords(records);
        }
    }

    /**
     * Splits stored records into expired and current ones: expired records are deleted without
     * being uploaded, and the rest are passed to postUpload.
     */
    public void uploadExpired() {
        List<CacheRecord> cacheRecords = loadRecords();
        if (cacheRecords == null || cacheRecords.isEmpty()) {
            Object[] args = {};
            LogHelper.debug(StringDecoder._se_v1("").intern(), args);

            return;
        }

        Object[] args = {cacheRecords.size()};
        LogHelper.debug(StringDecoder._se_v1("").intern(), args);

        Iterator<CacheRecord> iterator = cacheRecords.iterator();
        List<CacheRecord> highRecords = new ArrayList<CacheRecord>();
        CacheRecord record;
        while (iterator.hasNext()) {
            record = iterator.next();
            boolean isExpired = isExpired(record.getTimestamp());

            if (isExpired) {
                Object[] args2 = {record.getContent()};
                LogHelper.log(LogState.DEBUG, StringDecoder._se_v1("").intern(), args2);

                highRecords.add(record);
                // Removing through the iterator, not the list, avoids a
                // ConcurrentModificationException and leaves cacheRecords holding only unexpired
                // records for the upload below.
                iterator.remove();
            }
        }

        // drop expired records, upload the rest
        deleteRecords(highRecords);

        postUpload(cacheRecords);
    }

    /**
     * Turns one text line into a record whose content is session fields, the current time and the
     * line's 13 fields. Lines that fail a check, or whose content cannot be built, are logged,
     * sent as they are through logUnparsed, and give null.
     */
    public CacheRecord parseRecord(String line) {
        String prefix = StringDecoder._se_v1("").intern();
        // String.split takes a regular expression and drops trailing empty strings, so a line
        // whose last fields are empty yields fewer than 13 parts and is rejected below.
        String[] values = line.split(StringDecoder._se_v1("").intern());
        String invalidLineMessage = StringDecoder._se_v1("").intern();

        if (values.length != 13) {
            LogHelper.error(invalidLineMessage);
            logUnparsed(line);

            return null;
        }

        // first field must be a single digit
        if (values[0].length() != 1 || !Character.isDigit(values[0].charAt(0))) {
            LogHelper.error(invalidLineMessage);
            logUnparsed(line);

            return null;
        }

        // second field must be a single digit
        if (values[1].length() != 1 || !Character.isDigit(values[1].charAt(0))) {
            LogHelper.error(invalidLineMessage);
            logUnparsed(line);

            return null;
        }

        UserSessionInfo session = UserSessionInfo.peekInstance();
        // The record is stamped with the time of parsing, not a time taken from the line, so
        // expiry is counted from when the file was loaded.
        long now = System.currentTimeMillis();

        CacheRecord record = new CacheRecord();
        // Any throwable while building the content is caught below; the line is then sent through
        // logUnparsed and null is returned.
        try {
            // Construct record
            StringBuilder recordBuilder = new StringBuilder(prefix)
                    .append(session.versionName).append(StringDecoder._se_v1("").intern())
                    .append(session.appSignature).append(StringDecoder._se_v1("").intern())
                    .append(session.appKey).append(StringDecoder._se_v1("").intern())
                    .append(session.getSessionTag()).append(StringDecoder._se_v1("").intern())
                    .append(session.defaultName).append(StringDecoder._se_v1("").intern())
                    .append(dateFormat.format(new Date(now))).append(StringDecoder._se_v1("").intern())
                    .append(session.getSdkId()).append(StringDecoder._se_v1("").intern())
                    .append(session.sdkEnabled ? 1 : 0).append(StringDecoder._se_v1("").intern())
                    .append(session.getNativePropertiesValue()).append(StringDecoder._se_v1("").intern())
                    .append(values[0]).append(StringDecoder._se_v1("").intern())
                    .append(values[1]).append(StringDecoder._se_v1("").intern())
                    .append(values[2]).append(StringDecoder._se_v1("").intern())
                    .append(values[3]).append(StringDecoder._se_v1("").intern())
                    .append(values[4]).append(StringDecoder._se_v1("").intern())
                    .append(values[5]).append(StringDecoder._se_v1("").intern())
                    .append(values[6]).append(StringDecoder._se_v1("").intern())
                    .append(values[7]).append(StringDecoder._se_v1("").intern())
                    .append(values[8]).append(StringDecoder._se_v1("").intern())
                    .append(values[9]).append(StringDecoder._se_v1("").intern())
                    .append(values[10]).append(StringDecoder._se_v1("").intern())
                    .append(values[11]).append(StringDecoder._se_v1("").intern())
                    .append(values[12]);
            String data = recordBuilder.toString();

            LogHelper.debug(StringDecoder._se_v1("").intern(), data);

            // The third field of the line becomes the storage key.
            record.setKey(values[2]);
            record.setTimestamp(now);
            record.setContent(data);
        } catch (Throwable t) {
            LogHelper.logMessage(ExceptionFormatter2.appendThrowable(StringDecoder._se_v1("").intern(), t));

            logUnparsed(line);

            return null;
        }

        return record;
    }

    /**
     * Sends a line that could not be parsed right away as a single-item upload, prefixed with
     * session fields and the current time. Nothing is stored, and the call does nothing when no
     * session exists.
     */
    public final void logUnparsed(String line) {
        UserSessionInfo session = UserSessionInfo.peekInstance();
        if (session == null) {
            return;
        }
        long now = System.currentTimeMillis();

        // Construct record
        StringBuilder recordBuilder = new StringBuilder(StringDecoder._se_v1("").intern())
                .append(session.versionName).append(StringDecoder._se_v1("").intern())
                .append(session.appSignature).append(StringDecoder._se_v1("").intern())
                .append(session.appKey).append(StringDecoder._se_v1("").intern())
                .append(session.getSessionTag()).append(StringDecoder._se_v1("").intern())
                .append(session.defaultName).append(StringDecoder._se_v1("").intern())
                .append(dateFormat.format(new Date(now))).append(StringDecoder._se_v1("").intern())
                .append(session.getSdkId()).append(StringDecoder._se_v1("").intern())
                .append(session.sdkEnabled ? 1 : 0).append(StringDecoder._se_v1("").intern())
                .append(line);
        String record = recordBuilder.toString();

        List<String> datas = new ArrayList<String>();
        datas.add(record);

        // The upload runs on the calling thread; its status and body are only logged, so a failed
        // send is not retried.
        Pair response = uploader.reportIds(datas);

        Object[] args = {response.first, response.second};
        LogHelper.debug(StringDecoder._se_v1("").intern(), args);
    }

    /**
     * Reads every regular file in the directory line by line, turns valid lines into records,
     * deletes each file after its lines are parsed, and finally stores all records in one
     * insertRecords call. Records are not uploaded here; uploadExpired picks them up later.
     */
    public void loadDirectory(String directory) {
        Object[] args = {directory};
        LogHelper.info(StringDecoder._se_v1("").intern(), args);

        File dir = new File(directory);
        List<CacheRecord> records = new ArrayList<CacheRecord>();

        // listFiles returns null when the path is not a readable directory, in which case no file
        // is processed and nothing is inserted.
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            CacheRecord record;
            for (File f : files) {
                if (!f.isFile() || !f.exists()) {
                    continue;
                }

                Object[] args2 = {f.toString()};
                LogHelper.log(LogState.INFO, StringDecoder._se_v1("").intern(), args2);

                List<String> lines = new ArrayList<String>();

                // load
                try {
                    // The stream uses the platform default charset, since none is given.
                    InputStreamReader isr = new InputStreamReader(new FileInputStream(f));
                    BufferedReader br = new BufferedReader(isr);
                    String temp;
                    while (true) {
                        temp = br.readLine();
                        if (temp == null) {
                            break;
                        }
                        lines.add(temp);
                    }

                    br.close();
                    isr.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // parse
                for (String line : lines) {
                    // parseRecord may call logUnparsed for bad lines, which sends them immediately
                    // while this loop runs.
                    record = parseRecord(line);
                    if (record != null) {
                        records.add(record);
                    }
                }

                // delete file
                f.delete();

                Object[] args3 = {f.toString()};
                LogHelper.log(LogState.INFO, StringDecoder._se_v1("").intern(), args3);
            }
        }

        // store parsed records
        if (!records.isEmpty()) {
            insertRecords(records);
            Object[] args2 = {};
            LogHelper.log(LogState.INFO, StringDecoder._se_v1("").intern(), args2);
        }
    }

    /**
     * Stored form of a report: the key used for deletes, the millisecond timestamp checked by
     * isExpired, and the content string sent by uploadRecords.
     */
    public static class CacheRecord {
        public String key;
        public long timestamp;
        public String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return StringAppender.appendPair(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(key)
                    .append(StringDecoder._se_v1("").intern())
                    .append(timestamp)
                    .append(StringDecoder._se_v1("").intern()), content,
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Input to toCacheRecord. sourceTag must be non-empty for the report to be stored; the other
     * fields are copied into the record content, and timestamp also becomes the record's
     * timestamp.
     */
    public static class PendingReport {
        public String reportId;
        public boolean sent;
        public long timestamp;
        public long expireTime;
        public String sourceTag;
        public String extra;
        public String payload;

        public PendingReport() {}

        public PendingReport(String reportId, String sourceTag, long timestamp,
                             boolean sent, long expireTime, String extra,
                             String payload) {
            this.reportId = reportId;
            this.sourceTag = sourceTag;
            this.timestamp = timestamp;
            this.sent = sent;
            this.expireTime = expireTime;
            this.extra = extra;
            this.payload = payload;
        }

        public String getReportId() {
            return reportId;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }

        public boolean isSent() {
            return sent;
        }

        public void setSent(boolean sent) {
            this.sent = sent;
        }

        public String getSourceTag() {
            return sourceTag;
        }

        public void setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getPayload() {
            return payload;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }
    }

}
