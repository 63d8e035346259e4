/*
 * Produces dump files through a fixed list of strategies and packs them into zip archives under
 * the cache location from FdLeakConfig. collectAll runs every enabled strategy, and collectByType
 * runs the first strategy whose type matches. Both write to a path from buildFilePath inside
 * getStorageDir, and both report to an optional listener before and after each dump. zipReports
 * keeps only successful records that have a path and hands them to zipFiles. zipFiles adds any
 * extra files, zips everything to a fresh timestamped path from createZipPath, and deletes the
 * source dumps only when zipping succeeded.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileCollector {

    public static final String TAG = "";

    public static final String LABEL = "";

    /**
     * Order matters: collectAll dumps in this order, and collectByType uses the first entry whose
     * type matches.
     */
    public static final DumpStrategy[] strategies = {
        new x6_2(),
        new ThreadDumpCollector(),
        new HeapDumpStrategy(),
        new FdStacksDumper(),
    };

    /**
     * Types 1 to 4 each select their own file name, and the result is the absolute path of that
     * name inside cacheDir.
     */
    public static String buildFilePath(int type, File cacheDir) {
        String name = "";

        switch (type) {
            case 1:
                name = StringDecoder._se_v1("").intern();
                break;
            case 2:
                name = StringDecoder._se_v1("").intern();
                break;
            case 3:
                name = StringDecoder._se_v1("").intern();
                break;
            case 4:
                name = StringDecoder._se_v1("").intern();
        }

        File file = new File(cacheDir, name);
        return file.getAbsolutePath();
    }

    /**
     * Null or empty input returns null. Records that failed or have an empty path are logged and
     * skipped, so the archive holds only usable dumps.
     */
    public static String zipReports(List<TaggedRecord> records, ArrayList<String> extraFiles) {
        if (records == null || records.isEmpty()) {
            return null;
        } else {
            ArrayList<String> zipPaths = new ArrayList<>();

            for (TaggedRecord r : records) {
                if (r.isSuccess() && !TextUtils.isEmpty(r.getPath())) {
                    zipPaths.add(r.getPath());
                } else {
                    String tag = StringDecoder._se_v1("").intern();
                    String message = StringDecoder._se_v1("").intern();
                    BuglyLog.warn(tag, message);
                }
            }

            return zipFiles(zipPaths, extraFiles);
        }
    }

    /**
     * Returns null when both lists are empty or zipping fails, and otherwise the path of the new
     * archive.
     */
    public static String zipFiles(List<String> paths, ArrayList<String> extraPaths) {
        ArrayList<String> zipPaths = new ArrayList<>();
        zipPaths.addAll(paths);

        if (extraPaths != null && !extraPaths.isEmpty()) {
            zipPaths.addAll(extraPaths);
        }

        if (zipPaths.isEmpty()) {
            return null;
        } else {
            String zipPath = createZipPath();
            File zipFile = new File(zipPath);

            // A leftover file at the same path is removed first, so the archive is written fresh.
            if (zipFile.exists() && zipFile.isFile()) {
                FileUtil.deleteDir(zipFile);
            }

            boolean zipSuccess = FileUtil.zipFiles(zipPaths, zipPath, false);
            if (zipSuccess) {
                // Only the dump paths are deleted after success, and extraPaths are left in place.
                // When zipping fails, nothing is deleted and the dumps remain.
                for (String p : paths) {
                    File f = new File(p);
                    FileUtil.deleteDir(f);
                }

                return zipPath;
            } else {
                return null;
            }
        }
    }

    /**
     * The file name is a prefix, the current time in milliseconds and a suffix, so time 5000 gives
     * prefix + "5000" + suffix. The file sits in a subdirectory of the FdLeakConfig cache
     * location.
     */
    public static String createZipPath() {
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
        builder.append(System.currentTimeMillis());
        builder.append(StringDecoder._se_v1("").intern());
        String fileName = builder.toString();

        File file = new File(FdLeakConfig.getCacheFile(), StringDecoder._se_v1("").intern());
        file = new File(file, fileName);

        return file.getAbsolutePath();
    }

    public static File getStorageDir() {
        File file = FdLeakConfig.getCacheFile();
        String s = StringDecoder._se_v1("").intern();
        file = new File(file, s);

        return file;
    }

    /**
     * Disabled strategies are skipped and add no record, so the list can be shorter than
     * strategies. If a listener is given, it gets onCancel before each dump and onResult after it.
     */
    public static List<TaggedRecord> collectAll(ResultListener listener) {
        List<TaggedRecord> results = new ArrayList<>(strategies.length);

        for (DumpStrategy s : strategies) {
            if (s.isEnabled()) {
                if (listener != null) {
                    listener.onCancel(s.getType());
                }

                String path = buildFilePath(s.getType(), getStorageDir());
                TaggedRecord record = s.dump(path);
                if (listener != null) {
                    listener.onResult(s.getType(), record);
                }

                results.add(record);
            }
        }

        return results;
    }

    public static void deleteStorageDir() {
        File file = getStorageDir();
        FileUtil.deleteDir(file);
    }

    /**
     * Unlike collectAll, this does not check isEnabled. onCancel fires even when no strategy has
     * the type. When nothing matches, or the matching dump returns null, a record from
     * TaggedRecord.create(type, 2) is reported and returned instead of null.
     */
    public static TaggedRecord collectByType(int type, ResultListener listener) {
        if (listener != null) {
            listener.onCancel(type);
        }

        TaggedRecord record = null;

        for (DumpStrategy s : strategies) {
            if (s.getType() == type) {
                String path = buildFilePath(type, getStorageDir());
                record = s.dump(path);
                break;
            }
        }

        if (record == null) {
            record = TaggedRecord.create(type, 2);
        }

        if (listener != null) {
            listener.onResult(type, record);
        }

        return record;
    }
}
