/*
 * Finds, filters, deletes, sorts and writes trace files whose names are a prefix, a numeric
 * millisecond timestamp and a suffix. Listing matches names by prefix and suffix, parses the
 * timestamp between them, and keeps files either inside the expiry window before now or older than
 * it; deleting overdue files reuses that listing in the older mode. Writing caps a file at a size
 * limit, counting two bytes per character, and restarts a file from empty once it has reached the
 * limit.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TraceFileUtils {

    public static final int maxFileCount = 2;

    /**
     * Parse the timestamp between the given prefix and suffix of a file name.
     *
     * @param fileName the name of file
     * @param regexStart the prefix of the file name
     * @param regexEnd the suffix of the file name
     * @return the parsed timestamp, -1 for error
     */
    public static long extractTimestamp(String fileName, String regexStart, String regexEnd) {
        if (fileName == null) {
            LogHelper.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return -1;
        }

        try {
            if (fileName.startsWith(regexStart) && fileName.endsWith(regexEnd)) {
                // Reads from the end of the prefix up to the first occurrence of the suffix.
                // Example: prefix trace_, suffix .log and name trace_1500.log give 1500; a
                // non-numeric middle throws, is logged and yields -1.
                return Long.parseLong(fileName.substring(regexStart.length(), fileName.indexOf(regexEnd)));
            }
        } catch (Throwable e) {
            LogHelper.error(e);
        }

        return -1;
    }

    public static List<File> listMatchingFiles(
            String directoryPath, String regexStart, String regexEnd, long expiredMs,
            boolean isValid, Comparator<File> comparator
    ) {
        List<File> result = new ArrayList<>();

        // Null bounds return an empty list before the directory is touched.
        if (regexStart == null || regexEnd == null) {
            LogHelper.warn(StringDecoder._se_v1("").intern(), regexStart, regexEnd);
            return result;
        }

        long currentMs = System.currentTimeMillis();
        File directory = new File(directoryPath);

        // A missing path or a plain file also gives an empty list.
        if (directory.exists() && directory.isDirectory()) {
            try {
                File[] matchingFiles = directory.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        if (name == null) {
                            return false;
                        } else {
                            return name.startsWith(regexStart) && name.endsWith(regexEnd);
                        }
                    }
                });

                if (matchingFiles == null || matchingFiles.length == 0) {
                    return result;
                }

                // Example: now 10000 and expiredMs 3000 keep timestamps 7000 to 10000 when isValid
                // is true, or 0 to 7000 when false; both ranges include 7000.
                if (isValid) {
                    result = filterByTimestamp(matchingFiles, regexStart, regexEnd, currentMs - expiredMs, currentMs);
                } else {
                    result = filterByTimestamp(matchingFiles, regexStart, regexEnd, 0, currentMs - expiredMs);
                }
            } catch (Throwable e) {
                LogHelper.error(e);
            }
        }

        // Without a comparator the order is whatever listFiles returned.
        if (comparator != null) {
            Collections.sort(result, comparator);
        }

        return result;
    }

    public static List<File> filterByTimestamp(
            File[] files, String regexStart, String regexEnd, long leftMs, long rightMs
    ) {
        ArrayList<File> list = new ArrayList<>();

        for (File file: files) {
            long timestamp = extractTimestamp(file.getName(), regexStart, regexEnd);

            // Unparseable names give -1 and are dropped; both bounds are inclusive.
            if (timestamp >= 0 && leftMs <= timestamp && timestamp <= rightMs) {
                list.add(file);
            }
        }

        return list;

    }

    public static void deleteOverdueFiles(
            String directoryPath, String traceFileStart, String traceFileEnd, long expiredMs
    ) {
        // isValid false selects files whose timestamp is at or before now minus expiredMs.
        List<File> files = listMatchingFiles(
                directoryPath, traceFileStart, traceFileEnd, expiredMs, false, null
        );

        try {
            int count = 0;
            for (File file: files) {
                LogHelper.debug("File %s is to be deleted.", file.getName());
                // Only successful deletions are counted; a failed delete is passed over.
                if (file.delete()) {
                    count++;
                }
            }
            LogHelper.debug("Number of overdue trace files that has deleted: " + count);
        } catch (Throwable th) {
            LogHelper.error(th);
        }
    }

    public static void sortFilesByModifiedTime(File[] files) {
        try {
            // Sorts the array in place, oldest modification time first; both branches give the
            // same ascending order.
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object f1, Object f2) {
                    if (AndroidVersion.isOverKitKat()) {
                        return Long.compare(((File) f1).lastModified(), ((File) f2).lastModified());
                    } else {
                        if (((File) f1).lastModified() > ((File) f2).lastModified()) {
                            return 1;
                        } else {
                            if (((File) f1).lastModified() < ((File) f2).lastModified()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }
                }
            });
        } catch (Throwable th) {
            LogHelper.error(th);
        }
    }

    public static boolean writeToFile(File file, String content, long maxSize, boolean append) {
        if (file == null) {
            return false;
        }
        try {
            // Opening without append truncates the file, so file.length() below reads 0 in that
            // mode and the limit applies to the new content alone.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, append));
            boolean written = writeWithLimit((Writer) bufferedWriter, content, file.length(), maxSize);
            bufferedWriter.close();
            return written;
        } catch (Throwable th) {
            LogHelper.error(th);
            return false;
        }
    }

    public static boolean writeWithLimit(Writer writer, String content, long currentSize, long maxSize) {
        return writeWithLimit(writer, content.toCharArray(), content.length(), currentSize, maxSize);
    }

    /**
     * Writes the characters, cut so that the size (two bytes per char) stays within maxSize.
     */
    public static boolean writeWithLimit(Writer writer, char[] chars, int length, long currentSize, long maxSize) {
        // A file already at or over the limit gets nothing, and false is returned.
        if (currentSize >= maxSize) {
            return false;
        }
        // Example: length 10, currentSize 90 and maxSize 100 give newSize 110, so only (100 - 90)
        // / 2 = 5 chars are written and true is still returned.
        long newSize = (length * 2) + currentSize;
        try {
            if (newSize <= maxSize) {
                writer.write(chars, 0, length);
            } else {
                writer.write(chars, 0, (int) ((maxSize - currentSize) / 2));
            }
            writer.flush();
            return true;
        } catch (IOException e) {
            LogHelper.error(e);
            return false;
        }
    }

    public static boolean writeToFileWithLimit(String path, String content, int maxSize) {
        LogHelper.debug(StringDecoder._se_v1("").intern(), path);
        // Null, empty and whitespace-only content is rejected.
        if (content == null || content.trim().length() <= 0) {
            return false;
        }
        File file = new File(path);
        try {
            if (!file.exists()) {
                // Parent directories are created first so that createNewFile can succeed for
                // nested paths.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            long limit = (long) maxSize;
            // Appends while the file is under the limit, otherwise truncates and rewrites it.
            // Example: limit 1000 with a 1200-byte file overwrites it with at most 500 chars.
            return writeToFile(file, content, limit, file.length() < limit);
        } catch (Throwable th) {
            // Falls back to printing the stack trace when logThrowable returns false.
            if (!LogHelper.logThrowable(LogState.WARN, th)) {
                th.printStackTrace();
            }
            return false;
        }
    }

}
