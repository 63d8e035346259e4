/*
 * Turns a crash record file, written as a chain of zero-terminated strings, into a
 * CrashDetailBean, and removes the files that belong to that record. readCrashBean reads a version
 * token and then alternating key and value tokens into a map. buildCrashBean checks that map with
 * isValidRecord, parses its packed count and string fields, derives a time value, and passes the
 * results to the NativeExceptionHandler in two calls, basic data first and detail data second,
 * before copying more map entries onto the bean. The remaining helpers read text files that start
 * with a header line, either as rows or as a plain body, and build labels that carry a count. The
 * static pendingFiles list is shared state: readLogFile and cleanUpFiles add files to it, and
 * cleanUpFiles then deletes each listed file that still exists and can be written.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.FileUtil;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeExceptionHandler;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides helper methods for parsing crash data,
 * managing temporary files, and constructing CrashDetailBean instances.
 */
public class CrashReportParser {

    public static final String EMPTY_KEY_A = "";
    public static final String EMPTY_KEY_B = "";
    public static final String EMPTY_KEY_C = "";
    public static final String EMPTY_KEY_D = "";

    /**
     * Files collected for deletion. readLogFile adds each log file it opens, and cleanUpFiles adds
     * the record files of a folder. Only cleanUpFiles walks the list and deletes the files.
     * Because it is static, every caller in the process shares the same list.
     */
    public static List<File> pendingFiles = new ArrayList<>();

    // -----------------------------------------------------------------------
    // Public entry point: read a crash record from file and build a bean
    // -----------------------------------------------------------------------

    /**
     * Reads a crash report file, constructs a map of key-value pairs,
     * and builds a CrashDetailBean using the provided handler.
     *
     * @param context the application context
     * @param path the directory containing the record file
     * @param handler the native exception handler
     * @return constructed CrashDetailBean, or null on failure
     */
    public static CrashDetailBean readCrashBean(Context context, String path,
                                                NativeExceptionHandler handler) {

        // All three arguments are needed. A missing one is logged and gives null before any file
        // is touched.
        if (context == null || path == null || handler == null) {
            Object[] args = {};
            LogHelper.error(StringDecoder._se_v1("").intern(), args);
            return null;
        }

        // The record is a file with a fixed name inside the given directory, so path names a
        // folder and not the file itself.
        File recordFile = new File(path, StringDecoder._se_v1("").intern());

        // A record that is missing or unreadable is treated as having nothing to parse and returns
        // null without logging.
        if (!recordFile.exists() || !recordFile.canRead()) {
            return null;
        }

        BufferedInputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(recordFile));

            // Read version or identifier string from the start of the file
            String recordVersion = readNullTerminated(inputStream);

            // Compare with expected identifier ( .equals )
            if (recordVersion != null && recordVersion.equals(StringDecoder._se_v1("").intern())) {
                // Tokens alternate as key and then value. key holds a key that is still waiting
                // for its value. When a key repeats, HashMap.put keeps the later value.
                HashMap<String, String> keyValueMap = new HashMap<>();
                String key = null;
                while (true) {
                    // readNullTerminated returns null at end of stream. That ends the loop, and
                    // any trailing bytes without a terminating zero are dropped.
                    String token = readNullTerminated(inputStream);
                    if (token != null) {
                        if (key == null) {
                            key = token;
                        } else {
                            keyValueMap.put(key, token);
                            key = null;
                        }
                    } else {
                        break;
                    }
                }

                // If key is not null => error
                if (key != null) {
                    // A key is left over only when the number of tokens after the identifier is
                    // odd. For example, the tokens k1, v1, k2 leave k2 without a value, and the
                    // whole record is rejected.
                    LogHelper.error(StringDecoder._se_v1("").intern(), key);
                    return null;
                }

                // Build the CrashDetailBean from the map
                CrashDetailBean bean = buildCrashBean(context, keyValueMap, handler);

                return bean;
            } else {
                LogHelper.error(StringDecoder._se_v1("").intern(), recordVersion);
            }

        } catch (IOException e) {
            // An I/O failure while reading is printed, and the method falls through to the final
            // null.
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including the early returns inside the try
            // block.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Constructs a CrashDetailBean from the parsed key-value map.
     *
     * @param context the application context
     * @param data the parsed key-value pairs
     * @param handler the native crash handler
     * @return the constructed bean, or null on error
     */
    public static CrashDetailBean buildCrashBean(Context context,
                                                 Map<String, String> data, NativeExceptionHandler handler) {
        // Default used when a number field is absent. It is passed to Long.parseLong below, so it
        // must parse as a long.
        String dumpFilePath = StringDecoder._se_v1("").intern();
        // Default used for several optional text fields that are absent from the map.
        String processInfo = StringDecoder._se_v1("").intern();

        // Check if the record is valid
        if (!isValidRecord(data, context)) {
            return null;
        }

        // One map entry packs named integer counts. parseCountMap gives null if it is absent or
        // malformed, and the log then records how many entries the map held.
        Map<String, Integer> countMap = parseCountMap(data.get(StringDecoder._se_v1("").intern()));
        if (countMap == null) {
            Object[] args = {data.size()};
            LogHelper.error(StringDecoder._se_v1("").intern(), args);
            return null;
        }

        try {
            // getClass is called only to force a NullPointerException when either required count
            // is absent. The Throwable handler at the end catches it, so a missing count gives
            // null.
            countMap.get(StringDecoder._se_v1("").intern()).getClass();
            countMap.get(StringDecoder._se_v1("").intern()).getClass();

            // The raw thread value is required. A null or empty value is logged and rejects the
            // record.
            String rawTid = data.get(StringDecoder._se_v1("").intern());
            if (TextUtils.isEmpty(rawTid)) {
                LogHelper.error(StringDecoder._se_v1("").intern());
                return null;
            }

            String extraKey = getValueOr(data, StringDecoder._se_v1("").intern(), processInfo);
            String separator = getValueOr(data, StringDecoder._se_v1("").intern(), processInfo);
            String vmSize = data.get(StringDecoder._se_v1("").intern());
            String sizeExpr = joinKeyAndValue(data);
            String userId = getValueOr(data, StringDecoder._se_v1("")
                    .intern(), "");

            // A positive count rewrites two of the text values: separator becomes separator +
            // suffix + the old extraKey + a closing piece, and extraKey is replaced by another
            // fixed value. A count that is absent, zero or negative leaves both values as read.
            Integer crashCount = countMap.get(StringDecoder._se_v1("").intern());
            if (crashCount != null && crashCount.intValue() > 0) {
                String suffix = StringDecoder._se_v1("").intern();
                separator = separator + suffix + extraKey + StringDecoder._se_v1("").intern();
                extraKey = StringDecoder._se_v1("").intern();
            }

            // These helpers each read their own entries from data. Any of them may give null, such
            // as a null byte array when the file entry is empty or a null map when the packed
            // string field is absent, and those nulls are passed on to the handler unchanged.
            byte[] processedBytes = readFileData(data);
            String nativeHeap = formatTimeWithCount(data, countMap);
            String javaHeap = formatNameWithCount(data, countMap);
            String vss = formatKeyWithCount(data, countMap);
            Map<String, String> mapData = parseStringMap(data);

            // Time value combined from two counters: the first multiplied by 1000, the second divided by 1000
            long intVal = countMap.get(StringDecoder._se_v1("").intern()).intValue();
            long msec = (long) intVal * 1000L;
            long usec = ((long) countMap.get(StringDecoder._se_v1("").intern()).intValue()) / 1000L;
            long backgroundTime = usec + msec;

            // Extract additional fields
            String imei = getValueOr(data, StringDecoder._se_v1("").intern(), processInfo);
            // filterSegments drops the segments of the joined value that contain a marker. The
            // kept segments each end with the separator.
            String threadName = filterSegments(sizeExpr);
            String stackTraceId = data.get(StringDecoder._se_v1("").intern());
            String threadId = data.get(StringDecoder._se_v1("").intern());
            // These four values fall back to dumpFilePath when absent. A value that does not parse
            // as a long throws NumberFormatException, which the outer catch turns into a null
            // result.
            long cpuUsage = Long.parseLong(getValueOr(data, StringDecoder._se_v1("").intern(), dumpFilePath));
            long diskFreeSize = Long.parseLong(getValueOr(data, StringDecoder._se_v1("").intern(), dumpFilePath));
            long externalStorage = Long.parseLong(getValueOr(data, StringDecoder._se_v1("").intern(), dumpFilePath));
            long logSize = Long.parseLong(getValueOr(data, StringDecoder._se_v1("").intern(), dumpFilePath));


            // The handler builds the bean from the basic values. If it returns null, the detail
            // step and all the field overrides below are skipped and null is returned.
            CrashDetailBean bean = handler.packageCrashBasicDatas(javaHeap, backgroundTime, separator,
                    imei,
                    threadName,
                    getValueOr(data, StringDecoder._se_v1("").intern(), ""),
                    extraKey,
                    nativeHeap,
                    getValueOr(data, StringDecoder._se_v1("").intern(), processInfo),
                    stackTraceId,
                    threadId,
                    rawTid);
            if (bean != null) {
                // The false argument and the four parsed numbers go to the detail step along with
                // the count label, the file bytes and the parsed string map.
                handler.packageCrashDetailDatas(bean, vss, processedBytes, mapData, false, cpuUsage, diskFreeSize,
                        externalStorage, logSize);

                Object[] args;

                // Each of these fields keeps the value the handler gave it, unless the map holds
                // an entry for it. m0 is the exception and falls back to a fixed default instead.
                // The first four overrides are also logged at debug level.
                bean.v = getValueOr(data, StringDecoder._se_v1("").intern(), bean.v);
                args = new Object[1];
                args[0] = bean.v;
                LogHelper.debug(StringDecoder._se_v1("").intern(), args);

                bean.l = getValueOr(data, StringDecoder._se_v1("").intern(), bean.l);
                args = new Object[1];
                args[0] = bean.l;
                LogHelper.debug(StringDecoder._se_v1("").intern(), args);

                bean.k = getValueOr(data, StringDecoder._se_v1("").intern(), bean.k);
                args = new Object[1];
                args[0] = bean.k;
                LogHelper.debug(StringDecoder._se_v1("").intern(), args);

                bean.m0 = getValueOr(data, StringDecoder._se_v1("").intern(), "");
                args = new Object[1];
                args[0] = bean.m0;
                LogHelper.debug(StringDecoder._se_v1("").intern(), args);

                bean.j = getValueOr(data, StringDecoder._se_v1("").intern(), bean.j);
                bean.i = getValueOr(data, StringDecoder._se_v1("").intern(), bean.i);
                bean.m = getValueOr(data, StringDecoder._se_v1("").intern(), bean.m);
                bean.n = getValueOr(data, StringDecoder._se_v1("").intern(), bean.n);
                bean.F = getValueOr(data, StringDecoder._se_v1("").intern(), bean.F);
                // The two flags are true only when the entry matches a fixed word, ignoring case.
                // parseLongValue gives -1 when its entry is absent or not a number.
                bean.h = isFlagTrue(data);
                bean.c0 = logAndCheckFlag(data);
                bean.b0 = parseLongValue(data);
                // These four fields are set to fixed values whatever the record holds, after the
                // handler has run.
                bean.I = null;
                bean.p = null;
                bean.t = true;
                bean.e = userId;

                // Extra map entries are copied onto the bean before CrashJsonUtil receives it, so
                // that call sees the finished bean.
                fillBeanFields(data, bean);
                CrashJsonUtil.addBeanInfo(bean);
            }
            return bean;
        } catch (Throwable t) {
            // Any failure from the required-count check onward, including parse errors and
            // exceptions from the handler, is logged as a warning and gives null.
            LogHelper.warn(ExceptionFormatter2.appendThrowable(StringDecoder._se_v1("").intern(), t));
            return null;
        }
    }

    /**
     * Returns the mapped value, or key1 when the value is null. key1 is also returned when the
     * lookup itself throws, which covers a null map through the caught NullPointerException.
     */
    public static <KeyT, ValueT> ValueT getValueOr(Map<KeyT, ValueT> map, KeyT key, ValueT key1) {
        ValueT value;
        try {
            value = map.get(key);
        } catch (Exception e) {
            LogHelper.warnThrowable(e);
            return key1;
        }
        if (value != null) {
            return value;
        }
        return key1;
    }

    /**
     * Reads bytes up to the next zero byte and decodes them with a charset named by StringDecoder.
     * For example, the bytes 'a', 'b', 0 give "ab", while 'a', 'b' followed by end of stream give
     * null. The zero byte is consumed and is not part of the result.
     */
    public static String readNullTerminated(BufferedInputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }

        ByteArrayOutputStream buffer = null;
        try {
            // The buffer grows past its starting 1024 bytes when a token is longer.
            buffer = new ByteArrayOutputStream(1024);
            while (true) {
                int b = inputStream.read();

                // End of stream reached
                if (b == -1) {
                    break;
                }

                // Null character found, decode and return string
                if (b == 0) {
                    return new String(buffer.toByteArray(), StringDecoder._se_v1("").intern());
                }

                // Otherwise, write byte to buffer
                buffer.write(b);
            }
        } catch (Throwable t) {
            // Failures here, including an unsupported charset name when decoding, are logged and
            // give null instead of being thrown.
            LogHelper.warnThrowable(t);
            return null;
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
        return null;
    }

    /**
     * Splits the input on a separator, which String.split treats as a regex. It keeps only the
     * segments that do not contain a marker, and each kept segment is written back followed by the
     * separator. For example, with segments x, y, z where only y holds the marker, the result is x
     * + sep + z + sep. A null input gives a non-null default.
     */
    public static String filterSegments(String userId) {
        if (userId == null) {
            return "";
        }

        String separator = StringDecoder._se_v1("").intern();
        String[] parts = userId.split(separator);

        // split never returns null. It returns an empty array only when the input is made up
        // entirely of separator matches, and in that case the input is returned unchanged.
        if (parts == null || parts.length == 0) {
            return userId;
        }

        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!part.contains(StringDecoder._se_v1("").intern())) {
                sb.append(part);
                sb.append(separator);
            }
        }

        return sb.toString();
    }

    /**
     * Reads lines from a log file and adds the file to the pending list.
     *
     * @return the text read from the file, or null
     */
    public static String readLogFile(String logFilePath, int linesNumbder, int maxLine, int minLine,
                               String plainLogTime, long plainLogEndTime) {
        Object[] args;

        // An end time of -1 disables log reading entirely, before the path is even checked.
        if (plainLogEndTime == -1) {
            LogHelper.debug("");
            return null;
        }

        // Reading needs a path and a positive line count. Otherwise the method returns null.
        if (logFilePath != null && linesNumbder > 0) {
            File logFile = new File(logFilePath);
            if (logFile.exists() && logFile.canRead()) {
                args = new Object[2];
                args[0] = logFile.length();
                args[1] = logFile.getAbsolutePath();
                LogHelper.info(StringDecoder._se_v1("").intern(), args);

                // The file is queued for deletion before it is read, so cleanUpFiles removes it
                // even when the read below fails.
                CrashReportParser.pendingFiles.add(logFile);

                args = new Object[0];
                LogHelper.log(LogState.DEBUG, StringDecoder._se_v1("").intern(), args);

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            new FileInputStream(logFile),
                            StringDecoder._se_v1("").intern()));
                    // CrashUtils.readFilteredLines builds the returned text from the reader, the
                    // line limits and the two time arguments. A failure to open or read the file
                    // is logged as a warning and falls through to null.
                    return CrashUtils.readFilteredLines(reader, linesNumbder, maxLine, minLine, plainLogTime,
                            plainLogEndTime);
                } catch (Throwable e) {
                    LogHelper.logThrowable(LogState.WARN, e);
                }
            }
        }

        return null;
    }

    /**
     * Combines the wrapped lines and the body of a file that starts with the given header.
     *
     * @param path1 path to the file
     * @param path2 header prefix the first line has to start with
     * @return combined string
     */
    public static String readCombinedLines(String path1, String path2) {
        // path1 is the file and path2 the header prefix. Each helper below opens the file
        // separately, and each requires that its first line starts with path2.
        if (path1 == null || path2 == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        String block1 = readWrappedLines(path1, path2);

        // The wrapped rows come first, after a lead-in. A null or empty result from
        // readWrappedLines adds nothing.
        if (block1 != null && !block1.isEmpty()) {
            result.append(StringDecoder._se_v1("").intern());
            result.append(block1);
        }

        String block2 = readBodyAfterHeader(path1, path2);
        if (block2 != null && !block2.isEmpty()) {
            // The separator between the two blocks is added only when the first block was written.
            // If neither block has content, the result is empty.
            if (result.length() > 0) {
                result.append(StringDecoder._se_v1("").intern());
            }
            result.append(StringDecoder._se_v1("").intern());
            result.append(block2);
        }

        return result.toString();
    }

    /**
     * Builds the label from a map value or its default. When the count is present, it adds a
     * prefix, the count and a suffix, so a label X with count 3 becomes X + prefix + 3 + suffix.
     * The other two format helpers follow the same pattern with different keys.
     */
    public static String formatKeyWithCount(Map<String, String> data, Map<String, Integer> countMap) {
        String disklabel = getValueOr(data, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        Integer count = countMap.get(StringDecoder._se_v1("").intern());
        if (count != null) {
            disklabel = disklabel + StringDecoder._se_v1("").intern() + count + StringDecoder._se_v1("").intern();
        }
        return disklabel;
    }

    /**
     * Copies four map entries to the bean by passing each key and its value to bean.a. An absent
     * entry is passed as a default instead of being skipped.
     */
    public static void fillBeanFields(Map<String, String> data, CrashDetailBean bean) {
        if (data == null || bean == null) {
            return;
        }

        String firstValue = getValueOr(data, StringDecoder._se_v1("").intern(), "");
        bean.a(StringDecoder._se_v1("").intern(), firstValue);

        String secondValue = getValueOr(data, StringDecoder._se_v1("").intern(), "");
        bean.a(StringDecoder._se_v1("").intern(), secondValue);

        String thirdKey = StringDecoder._se_v1("").intern();
        bean.a(thirdKey, getValueOr(data, thirdKey, ""));

        String fourthKey = StringDecoder._se_v1("").intern();
        bean.a(fourthKey, getValueOr(data, fourthKey, ""));
    }

    /**
     * Adds the record files of a folder to the pending list and deletes all pending files.
     *
     * @param shouldClean whether to also delete empty files in the folder and its parent
     * @param mainFilePath folder holding the record files
     */
    public static void cleanUpFiles(boolean shouldClean, String mainFilePath) {
        // A null folder skips queuing and emptying, but the files already in pendingFiles are
        // still deleted.
        if (mainFilePath != null) {
            // Queues the three record files of the folder by their fixed names. Names that do not
            // exist are skipped during deletion below.
            File tmp1 = new File(mainFilePath, StringDecoder._se_v1("").intern());
            CrashReportParser.pendingFiles.add(tmp1);
            CrashReportParser.pendingFiles.add(new File(mainFilePath, StringDecoder._se_v1("").intern()));
            CrashReportParser.pendingFiles.add(new File(mainFilePath, StringDecoder._se_v1("").intern()));

            if (shouldClean) {
                // Emptying is not recursive. It looks only at the direct files of the folder and
                // of its parent.
                deleteEmptyFiles(mainFilePath);
                deleteEmptyFiles(FileUtil.getFileParentPath(mainFilePath));
            }
        }

        if (pendingFiles != null && pendingFiles.size() > 0) {
            for (File file : pendingFiles) {
                // Only files that exist and can be written are deleted and logged. The result of
                // delete is not checked.
                if (file.exists() && file.canWrite()) {
                    file.delete();
                    Object[] args = {file.getAbsoluteFile()};
                    LogHelper.debug(StringDecoder._se_v1("").intern(), args);
                }
            }
        }
    }

    /**
     * True only when the entry is present and equals a fixed word, ignoring case. An absent entry
     * gives false.
     */
    public static boolean isFlagTrue(Map<String, String> data) {
        String flag = data.get(StringDecoder._se_v1("").intern());
        if (flag != null) {
            return flag.equalsIgnoreCase(StringDecoder._se_v1("").intern());
        }
        return false;
    }

    public static boolean isValidRecord(Map<String, String> data, Context context) {
        Object[] args;

        if (data == null) {
            return false;
        }

        // A record cannot be built without a UserSessionInfo instance for this context, so it is
        // rejected with a log entry.
        if (UserSessionInfo.getInstance(context) == null) {
            args = new Object[0];
            LogHelper.error(StringDecoder._se_v1("").intern(), args);
            return false;
        }

        String signatureString = data.get(StringDecoder._se_v1("").intern());
        // The signature entry must contain at least one character that is not whitespace. A blank
        // or absent entry is logged and rejected.
        if (signatureString != null && signatureString.trim().length() > 0) {
            return true;
        }

        args = new Object[0];
        LogHelper.error(StringDecoder._se_v1("").intern(), args);
        return false;
    }

    /**
     * Reads remaining body after a header line.
     *
     * @param filePath path to file
     * @param headerPattern header prefix to match
     * @return concatenated body content
     */
    public static String readBodyAfterHeader(String filePath, String headerPattern) {
        // The second argument of openFileReaderAt comes from StringDecoder. A null reader means
        // the file could not be opened.
        BufferedReader reader = CrashUtils.openFileReaderAt(filePath, StringDecoder._se_v1("").intern());

        if (reader == null) {
            return null;
        }

        boolean readFailed = false;
        try {
            StringBuilder result = new StringBuilder();
            String line = reader.readLine();

            // An empty file, where the first line is null, skips this block and gives the final
            // null.
            if (line != null) {
                // A first line that does not start with the header means the file is not in this
                // format, so the result is null.
                if (!line.startsWith(headerPattern)) {
                    return null;
                }

                while (true) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Each line after the header is wrapped in a fixed prefix and suffix, in file
                    // order.
                    result.append(StringDecoder._se_v1("").intern());
                    result.append(line);
                    result.append(StringDecoder._se_v1("").intern());
                }
                return result.toString();
            }

        } catch (Throwable e) {
            LogHelper.warnThrowable(e);
            readFailed = true;
            return null;

        } finally {
            // The reader is closed on every path. A failure to close is only logged, through one
            // of two logging calls depending on whether the read had already failed.
            try {
                reader.close();
            } catch (Exception e) {
                if (readFailed) {
                    LogHelper.logThrowable(LogState.WARN, e);
                } else {
                    LogHelper.warnThrowable(e);
                }
            }
        }

        return null;
    }

    /**
     * Same pattern as formatKeyWithCount: the value or its default, followed by prefix, count and
     * suffix when the count exists.
     */
    public static String formatTimeWithCount(Map<String, String> data, Map<String, Integer> countMap) {
        String stateName = getValueOr(data, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        Integer count = countMap.get(StringDecoder._se_v1("").intern());
        if (count != null) {
            stateName = stateName + StringDecoder._se_v1("").intern() + count + StringDecoder._se_v1("").intern();
        }
        return stateName;
    }

    /**
     * Deletes empty files in a folder.
     *
     * @param folderPath folder path to check
     */
    public static void deleteEmptyFiles(String folderPath) {
        if (folderPath != null) {
            try {
                File folder = new File(folderPath);

                // A path that is unreadable or is not a directory is ignored.
                if (!folder.canRead() || !folder.isDirectory()) {
                    return;
                }

                File[] files = folder.listFiles();

                if (files != null) {
                    for (File f : files) {
                        // Only zero-length files that are both readable and writable are deleted,
                        // so files with content are never touched.
                        if (f.canRead() && f.canWrite() && f.length() == 0L) {
                            f.delete();
                            LogHelper.debug(StringDecoder._se_v1("").intern(), f.getAbsoluteFile());
                        }
                    }
                }
            } catch (Throwable t) {
                LogHelper.warnThrowable(t);
            }
        }
    }

    /**
     * Same check as isFlagTrue, except that the raw value is logged first.
     */
    public static boolean logAndCheckFlag(Map<String, String> data) {
        String flag = data.get(StringDecoder._se_v1("").intern());
        if (flag != null) {
            Object[] args = {flag};
            LogHelper.debug(StringDecoder._se_v1("").intern(), args);
            return flag.equalsIgnoreCase(StringDecoder._se_v1("").intern());
        }
        return false;
    }

    /**
     * Reads the lines after a header line, four lines to a row.
     *
     * @param logFilePath path to file containing log lines
     * @param prefix prefix pattern to match
     * @return formatted content
     */
    public static String readWrappedLines(String logFilePath, String prefix) {
        // Reads the lines after the header and lays them out four to a row, padding each entry to
        // a column width with a prefix of retainedString.
        BufferedReader reader = CrashUtils.openFileReaderAt(logFilePath, StringDecoder._se_v1("").intern());

        if (reader == null) {
            return null;
        }

        boolean readFailed = false;
        try {
            StringBuilder result = new StringBuilder();
            String line = reader.readLine();

            if (line != null) {
                if (!line.startsWith(prefix)) {
                    return null;
                }

                String retainedString = StringDecoder._se_v1("").intern();

                // margin is the column width and starts at 18. lineCount counts the lines placed
                // so far, and len is the length of the previous entry, which decides how much
                // padding it needs.
                int margin = 18;
                int lineCount = 0;
                int len = 0;

                while (true) {
                    line = reader.readLine();

                    String nl = StringDecoder._se_v1("").intern();

                    // End of file closes the output with a final newline and returns everything
                    // gathered so far.
                    if (line == null) {
                        result.append(nl);
                        return result.toString();
                    }

                    // Every fourth line starts a new row. A newline goes before it unless it is
                    // the very first row, and then a row lead-in is added.
                    if (lineCount % 4 == 0) {
                        if (lineCount > 0) {
                            result.append(nl);
                        }
                        result.append(StringDecoder._se_v1("").intern());
                    } else {
                        // The width is chosen by the current line, before the previous entry is
                        // padded. Once any line after the first in a row is longer than 16
                        // characters, the width stays at 28 for the rest of the file.
                        if (line.length() > 16) {
                            margin = 28;
                        }
                        // Pad the previous entry up to the column width
                        result.append(retainedString.substring(0, margin - len));
                    }

                    len = line.length();
                    result.append(line);
                    lineCount++;
                }
            }
        } catch (Throwable e) {
            // A read failure is logged, and the method returns null after the reader is closed.
            LogHelper.warnThrowable(e);
            readFailed = true;
        } finally {
            try {
                reader.close();
            } catch (Exception ex) {
                if (readFailed) {
                    LogHelper.logThrowable(LogState.WARN, ex);
                } else {
                    LogHelper.warnThrowable(ex);
                }
            }
        }

        return null;
    }

    public static String formatNameWithCount(Map<String, String> data, Map<String, Integer> countMap) {
        String disklabel = getValueOr(data, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        Integer count = countMap.get(StringDecoder._se_v1("").intern());
        if (count != null) {
            disklabel = disklabel + StringDecoder._se_v1("").intern() + count + StringDecoder._se_v1("").intern();
        }
        return disklabel;
    }

    /**
     * Splits the string into entries, then each entry into a name and an integer. For example,
     * parts n and 42 map n to 42. A repeated name keeps the later count.
     */
    public static Map<String, Integer> parseCountMap(String countMap) {
        if (countMap == null) {
            return null;
        }
        try {
            Map<String, Integer> result = new HashMap<>();
            Object[] args;
            String[] entries = countMap.split(StringDecoder._se_v1("").intern());
            for (String entry : entries) {
                String[] pair = entry.split(StringDecoder._se_v1("").intern());
                // Any entry that does not split into exactly two parts rejects the whole map, so
                // an entry split into n, 4 and 2 gives null rather than a partial result.
                if (pair.length != 2) {
                    args = new Object[1];
                    args[0] = entry;
                    LogHelper.error(StringDecoder._se_v1("").intern(), args);
                    return null;
                }
                Integer value = Integer.valueOf(Integer.parseInt(pair[1]));
                result.put(pair[0], value);
            }
            return result;
        } catch (Exception e) {
            Object[] args = new Object[1];
            args[0] = countMap;
            LogHelper.error(StringDecoder._se_v1("").intern(), args);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike parseCountMap, this parser is lenient. Entries that do not split into exactly two
     * parts are skipped. An absent source entry gives null, not an empty map.
     */
    public static Map<String, String> parseStringMap(Map<String, String> data) {
        String key = StringDecoder._se_v1("").intern();
        String value = data.get(key);

        if (value != null) {
            Map<String, String> result = new HashMap<>();
            String[] entries = value.split(StringDecoder._se_v1("").intern());
            for (String entry : entries) {
                String[] pair = entry.split(StringDecoder._se_v1("").intern());
                if (pair.length == 2) {
                    result.put(pair[0], pair[1]);
                }
            }
            return result;
        }
        return null;
    }

    public static long parseLongValue(Map<String, String> data) {
        String value = data.get(StringDecoder._se_v1("").intern());
        if (value != null) {
            Object[] args = {value};
            LogHelper.debug(StringDecoder._se_v1("").intern(), args);
            try {
                // Gives -1 when the entry is absent or not a valid long. The stack trace is
                // printed only when logThrowable reports false.
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                if (!LogHelper.logThrowable(LogState.WARN, e)) {
                    e.printStackTrace();
                }
                return -1L;
            }
        }
        return -1L;
    }

    /**
     * Builds a value from an entry or its default. When a second entry is present, it appends a
     * separator and that entry, so value V and path P give V + separator + P.
     */
    public static String joinKeyAndValue(Map<String, String> data) {
        String key = StringDecoder._se_v1("").intern();
        String value = getValueOr(data, key, StringDecoder._se_v1("").intern());

        String fileKey = StringDecoder._se_v1("").intern();
        String filePath = data.get(fileKey);

        if (filePath != null) {
            value = value + StringDecoder._se_v1("").intern() + filePath;
        }
        return value;
    }

    public static byte[] readFileData(Map<String, String> data) {
        String key = StringDecoder._se_v1("").intern();
        String value = data.get(key);


        // Only a non-empty value is passed on. It goes to CrashUtils.zipToBytes with a null File
        // and a fixed name, and the bytes that call returns are the result. Otherwise the result
        // is null.
        if (value != null && !value.isEmpty()) {
            String filename = StringDecoder._se_v1("").intern();
            return CrashUtils.zipToBytes((File) null, value, filename);
        }
        return null;
    }
}
