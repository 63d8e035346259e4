/*
 * Tracks per-key attempt counters and two timestamp marker files, all kept under the app's files
 * directory, and chooses a storage path for a given config. RetryLimiter loads the counter map
 * from the count file on its first lookup. Each later change updates that shared map and rewrites
 * the whole file through saveCounts. The marker files' modification times decide whether two-day
 * or three-day periodic work is due. The file helpers read with a size cap, overwrite existing
 * files, and walk a directory tree with cancellation checks.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.CancellationSignal;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class CacheFileUtil {

    /**
     * 172800000 ms is 2 × 24 × 3600 × 1000, that is two days.
     */
    public static final long TWO_DAYS_MILLIS = 172800000L;
    public static final long TWO_DAYS_INTERVAL_MILLIS = 172800000L;
    /**
     * 259200000 ms is three days, and WEEK_MILLIS below is 604800000 ms, seven days.
     */
    public static final long THREE_DAYS_MILLIS = 259200000L;
    public static final long THREE_DAYS_INTERVAL_MILLIS = 259200000L;
    public static final long WEEK_MILLIS = 604800000L;
    /**
     * Counts 0, 1 and 2 pass isUnderLimit and tryIncrement; a count of 3 stops them.
     */
    public static final int MAX_RETRY_COUNT = 3;

    public static class RetryLimiter {
        /**
         * Shared cache for the whole process. It stays null until the first getCount and is loaded
         * from the file only once, so later changes to the file are not reread.
         */
        public static Map<String, Integer> countsByKey;

        public static int getCount(Context context, String item) {
            if (countsByKey == null) {
                countsByKey = loadCounts(context);
            }

            Integer count = countsByKey.get(item);
            if (count != null) {
                return count;
            }
            return 0;
        }

        /**
         * Calls getCount first so the cache is loaded before put or remove. With resetCounter the
         * key is removed, so later lookups return 0. Otherwise the count is raised with no limit
         * check, unlike tryIncrement. The file is rewritten either way.
         */
        public static void recordAttempt(Context context, String type, int row, boolean resetCounter) {
            String key = buildKey(type, row);
            int currentCount = getCount(context, key);
            if (resetCounter) {
                countsByKey.remove(key);
            } else {
                countsByKey.put(key, currentCount + 1);
            }

            saveCounts(context, countsByKey);
        }

        public static boolean isUnderLimit(Context context, String type, int row) {
            return getCount(context, buildKey(type, row)) < MAX_RETRY_COUNT;
        }

        /**
         * Checks and raises the count in one call. For example, a stored 2 becomes 3 and the call
         * returns true; the next call sees 3 and returns false without writing anything.
         */
        public static boolean tryIncrement(Context context, String type, int row) {
            String key = buildKey(type, row);
            int currentCount = getCount(context, key);
            if (currentCount >= MAX_RETRY_COUNT) {
                return false;
            }

            // The cache is non-null here because getCount above loaded it.
            countsByKey.put(key, currentCount + 1);
            saveCounts(context, countsByKey);
            return true;
        }
    }

    /**
     * Upper bound in characters for reading the count file, also compared against its byte length
     * when deciding to delete it.
     */
    private static final int MAX_FILE_SIZE = 512000;

    public static final String ENTRY_SEPARATOR = "";

    public static final String VALUE_SEPARATOR = "";

    public static final String STORAGE_DIR_NAME = "";

    public static final String MAP_FILE_NAME = "";

    public static final String STAMP_FILE_NAME = "";

    public static final String COUNT_FILE_NAME = "";

    public static final String HISTORY_FILE_NAME = "";

    public static final String KEY_SEPARATOR = "";

    public static final String PATH_CHECK_MESSAGE = "";

    public static final String LOG_TAG = "";

    /**
     * Default location, used by resolvePath whenever the configured path is rejected.
     */
    public static String getStoragePath(StorageConfig.StorageInfo info) {
        return info.context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern();
    }

    /**
     * Returns false for a null path, an IOException, or a path outside the parent of the files
     * directory. Canonical paths resolve symlinks and ".." segments before the prefix comparison.
     */
    public static boolean isStoragePathValid(StorageConfig.StorageInfo info) {
        String tag = StringDecoder._se_v1("").intern();
        if (info.path == null) {
            return false;
        }

        File file = new File(info.path);
        try {
            // the custom path must lie inside the app's data directory
            if (file.getCanonicalPath().startsWith(info.context.getFilesDir().getParentFile().getCanonicalFile().getAbsolutePath())) {
                return true;
            }
            BuglyLog2.error(tag, StringDecoder._se_v1("").intern(), info.context.getFilesDir().getParentFile().getAbsolutePath());
        }
        catch (IOException e) {
            BuglyLog2.errorWithThrowable(tag, e, "");
        }

        return false;
    }

    /**
     * Prefers the configured path and falls back to the one under the files directory.
     */
    public static String resolvePath(StorageConfig.StorageInfo info) {
        if (isStoragePathValid(info)) {
            return info.path;
        }
        return getStoragePath(info);
    }

    /**
     * getMapFile creates the parent directories, so even this check can create directories; the
     * file itself is never created here.
     */
    public static boolean hasMapFile(Context context) {
        return getMapFile(context).exists();
    }

    public static File getMapFile(Context context) {
        File file = new File(context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern());
        file.getParentFile().mkdirs();
        return file;
    }

    public static File getStampFile(Context context) {
        File file = new File(context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern());
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * A missing stamp file is created and the call returns false, so the first call starts the
     * two-day window. For example, a file last modified 49 hours ago gives 176400000 ≥ 172800000
     * and returns true.
     */
    public static boolean isStampExpired(Context context) {
        File file = getStampFile(context);
        if (!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (IOException e) {
                Object[] args = new Object[0];
                BuglyLog2.errorWithThrowable(StringDecoder._se_v1("").intern(), e, "", args);
            }
            return false;
        }
        return System.currentTimeMillis() - file.lastModified() >= TWO_DAYS_MILLIS;
    }

    /**
     * createNewFile does nothing if the file exists. Setting the modification time to now restarts
     * the window that isStampExpired measures.
     */
    public static void touchStampFile(Context context) {
        File file = getStampFile(context);
        try {
            file.createNewFile();
            file.setLastModified(System.currentTimeMillis());
        }
        catch (IOException e) {
            Object[] args = new Object[0];
            BuglyLog2.errorWithThrowable(StringDecoder._se_v1("").intern(), e, "", args);
        }
    }

    /**
     * Returns the File even when creation fails. The error is only logged, and writeFile will then
     * refuse it because it is not an existing file.
     */
    public static File getOrCreateCountFile(Context context) {
        File result;
        File file = new File(context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern());
        file.getParentFile().mkdirs();
        if (!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (IOException e) {
                result = file;
                Object[] args = new Object[0];
                BuglyLog2.errorWithThrowable(StringDecoder._se_v1("").intern(), e, "", args);
                return result;
            }

            result = file;
            return result;
        }

        result = file;
        return result;
    }

    /**
     * Always returns a map, empty when the file is missing, unreadable or too large.
     */
    public static Map<String, Integer> loadCounts(Context context) {
        HashMap<String, Integer> counts = new HashMap<String, Integer>();
        File file = getOrCreateCountFile(context);
        String content = readFileLimited(file, MAX_FILE_SIZE);
        String tag = StringDecoder._se_v1("").intern();
        if (content == null) {
            Object[] args = new Object[]{Long.valueOf(file.length())};
            BuglyLog2.warn(tag, StringDecoder._se_v1("").intern(), args);
            // Deletes an oversized file so that the next save starts a fresh file and later loads
            // can succeed.
            if (file.length() > ((long) MAX_FILE_SIZE)) {
                file.delete();
            }
        }
        else {
            String[] lines = content.split(StringDecoder._se_v1("").intern());
            int lineCount = lines.length;
            int index = 0;
            while (index < lineCount) {
                String line = lines[index];
                // The last separator is used, so a key may itself contain the separator. Lines
                // without one are skipped.
                int separatorIndex = line.lastIndexOf(StringDecoder._se_v1("").intern());
                if (separatorIndex >= 0) {
                    try {
                        // An entry with a non-numeric count is logged and skipped, and the rest
                        // still load.
                        counts.put(line.substring(0, separatorIndex), Integer.parseInt(line.substring(separatorIndex + 1)));
                    }
                    catch (Throwable e) {
                        BuglyLog2.errorWithThrowable(tag, e, "");
                    }
                }
                ++index;
            }
        }

        return counts;
    }

    /**
     * Rewrites the whole file from the map, one key-and-count entry per key, so entries removed
     * from the map disappear from disk. An empty map writes empty content.
     */
    public static void saveCounts(Context context, Map<String, Integer> counts) {
        File file = getOrCreateCountFile(context);
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            buffer.append(entry.getKey() + StringDecoder._se_v1("").intern() + entry.getValue() + StringDecoder._se_v1("").intern());
        }

        writeFile(file, buffer.toString());
    }

    public static File getHistoryFile(Context context) {
        File file = new File(context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern());
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Same scheme as isStampExpired, but with its own file and a three-day threshold.
     */
    public static boolean isHistoryExpired(Context context) {
        File file = getHistoryFile(context);
        if (!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (IOException e) {
                Object[] args = new Object[0];
                BuglyLog2.errorWithThrowable(StringDecoder._se_v1("").intern(), e, "", args);
            }
            return false;
        }
        return System.currentTimeMillis() - file.lastModified() >= THREE_DAYS_MILLIS;
    }

    public static void touchHistoryFile(Context context) {
        File file = getHistoryFile(context);
        try {
            file.createNewFile();
            file.setLastModified(System.currentTimeMillis());
        }
        catch (IOException e) {
            Object[] args = new Object[0];
            BuglyLog2.errorWithThrowable(StringDecoder._se_v1("").intern(), e, "", args);
        }
    }

    /**
     * Joins type, a separator and the decimal row, for example type "x" with row 5 giving x, then
     * the separator, then 5. The result is the key into countsByKey and the count file.
     */
    public static String buildKey(String type, int row) {
        return type + StringDecoder._se_v1("").intern() + row;
    }

    /**
     * Visits every regular file depth-first, handing each one to the filter as a visitor whose
     * return value is ignored. A directory whose listing returns null is skipped silently.
     */
    public static void traverseFiles(File file, CancellationSignal cancellationSignal, FileFilter fileFilter) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }

            for (File childFile : files) {
                traverseFiles(childFile, cancellationSignal, fileFilter);
                // throwIfCanceled throws OperationCanceledException once the signal is cancelled,
                // which ends the whole walk, not just this branch.
                cancellationSignal.throwIfCanceled();
            }
        }
        else {
            fileFilter.accept(file);
            cancellationSignal.throwIfCanceled();
        }
    }

    /** Reads the whole file, or returns null if it is missing, unreadable or longer than maxChars. */
    public static String readFileLimited(File file, int maxChars) {
        String tag = StringDecoder._se_v1("").intern();
        if (!file.isFile()) {
            return null;
        }

        Reader reader = null;
        try {
            try {
                StringBuilder sb = new StringBuilder(4096);
                reader = new FileReader(file);
                char[] buf = new char[1024];
                int totalRead = 0;
                while (true) {
                    int charsRead = reader.read(buf);
                    if (charsRead <= 0) {
                        break;
                    }

                    sb.append(buf, 0, charsRead);
                    totalRead += charsRead;
                    // Reading stops as soon as the total passes the limit. With a limit of 512000,
                    // 500 full buffers reach exactly 512000 and reading goes on; the 501st reaches
                    // 513024 and returns null.
                    if (totalRead > maxChars) {
                        return null;
                    }
                }

                return sb.toString();
            } catch (Exception e) {
                BuglyLog2.errorWithThrowable(tag, e, "");
                return null;
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    BuglyLog2.errorWithThrowable(tag, e, "");
                }
            }
        }
    }

    /**
     * Does not create the file: a path that is not an existing regular file returns false.
     * FileWriter truncates the file, so its old content is replaced entirely.
     */
    public static boolean writeFile(File file, String content) {
        String tag = StringDecoder._se_v1("").intern();
        if (!file.isFile()) {
            return false;
        }

        Writer writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(content);
            return true;
        } catch (Exception e) {
            BuglyLog2.errorWithThrowable(tag, e, "");
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    BuglyLog2.errorWithThrowable(tag, e, "");
                }
            }
        }

        return false;
    }
}
