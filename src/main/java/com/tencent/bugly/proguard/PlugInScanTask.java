/*
 * Builds the list of plugin files: the supplied extra files plus matching files found in
 * pluginDir. Stored PlugInBean records whose path, length and modification time still match a file
 * are reused, and digests are computed only for the remaining files. Stored records are read
 * through h4_2 under id 1003 and published to UserSessionInfo. The matched and new beans are then
 * written back under the same id, and the session's plugin map is replaced. matchesFile depends on
 * the key layout that createBean writes.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlugInScanTask implements Runnable {
    public static final String EMPTY_LABEL = "";
    public static final String EMPTY_NAME = "";

    public Context context;

    /**
     * Directory scanned by collectFiles. When it is null the scan is skipped with a warning and
     * only extraFiles are used.
     */
    public String pluginDir;

    /**
     * Files always included in the scan. Null or empty is allowed.
     */
    public List<File> extraFiles;

    public PlugInScanTask(Context context, String str, List<File> list) {
        this.context = context;
        this.pluginDir = str;
        this.extraFiles = list;
    }

    @Override
    public void run() {
        LogHelper.debug(StringDecoder._se_v1("").intern(), new Object[0]);
        List<File> arrayList = new ArrayList<>(20);
        if (this.extraFiles != null) {
            if (!this.extraFiles.isEmpty()) {
                arrayList.addAll(this.extraFiles);
            }
        }
        // collectFiles skips files already in the list, so an extra file that also lies in
        // pluginDir appears once.
        collectFiles(arrayList, this.pluginDir);
        List<PlugInBean> b = loadStoredBeans();
        HashMap<String, PlugInBean> hashMap = new HashMap<>(20);
        for (PlugInBean plugInBean : b) {
            try {
                // Only the first part of the key, the path, is kept, so the session map is keyed
                // by file path. A bean that throws here is skipped.
                String str = plugInBean.b.split(StringDecoder._se_v1("").intern())[0];
                hashMap.put(str, new PlugInBean(str, plugInBean.c, plugInBean.d));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // When nothing was stored, the session map is left untouched until updateUserPlugins runs.
        if (!hashMap.isEmpty()) {
            UserSessionInfo.peekInstance().setUserPlugins(hashMap);
        }
        // From here b holds only beans for files present in this scan. Stored beans with no
        // matching file are dropped.
        b = matchBeans(arrayList, b);
        h4_2.a().a(1003, null, null, true);
        for (PlugInBean plugInBean2 : b) {
            h4_2 instance;
            synchronized (h4_2.class) {
                instance = h4_2.a;
            }
            // Each bean is written as parcel bytes under a key that ends with its digest (field
            // d).
            instance.a(1003, new StringBuilder(StringDecoder._se_v1("").intern()).append(plugInBean2.d).toString(), CrashUtils.parcelableToBytes(plugInBean2), null, true);
        }
        // The session map is replaced with one built from the final list, even when that list is
        // empty.
        updateUserPlugins(b);
        String str2 = StringDecoder._se_v1("").intern();
        Object[] objArr = new Object[0];
        LogHelper.log(LogState.DEBUG, str2, objArr);
    }

    /**
     * Returns null when CrashUtils.fileDigest gives no digest. The new bean holds the key in b,
     * the session ROM info in c and the digest in d.
     */
    public static PlugInBean createBean(File file) {
        String digest = CrashUtils.fileDigest(file, StringDecoder._se_v1("").intern());
        if (digest != null) {
            Object[] objArr = new Object[3];
            // Key is path, length and last-modified time joined by a separator
            String separator = StringDecoder._se_v1("").intern();
            String key = file.getAbsolutePath() + separator + file.length() + separator + file.lastModified();
            PlugInBean plugInBean = new PlugInBean(key, UserSessionInfo.peekInstance().getRomInfo(), digest);
            objArr[0] = plugInBean.b;
            objArr[1] = plugInBean.c;
            objArr[2] = plugInBean.d;
            LogHelper.debug(StringDecoder._se_v1("").intern(), objArr);
            return plugInBean;
        }
        return null;
    }

    /**
     * Unparcels each stored entry whose key starts with the prefix. A failure ends the loop, and
     * the beans read so far are returned.
     */
    public static List<PlugInBean> loadStoredBeans() {
        ArrayList<PlugInBean> arrayList = new ArrayList<>(20);
        Map bytesMap = h4_2.a().a(1003, null, true);
        try {
            for (Map.Entry entry : (Set<Map.Entry>) bytesMap.entrySet()) {
                if (((String) entry.getKey()).startsWith(StringDecoder._se_v1("").intern())) {
                    arrayList.add(CrashUtils.unparcelFromBytes((byte[]) entry.getValue(), PlugInBean.CREATOR));
                }
            }
            return arrayList;
        } catch (Throwable th) {
            th.printStackTrace();
            return arrayList;
        }
    }

    /**
     * For each file, the first stored bean that matches is moved out of list2 into the result, so
     * list2 is changed in place and one stored bean serves at most one file. A file with no match
     * gets a new bean from createBean; files whose digest fails are left out. Example: files A and
     * B with a stored match only for A give [stored A, new B].
     */
    public static List<PlugInBean> matchBeans(List<File> list, List<PlugInBean> list2) {
        ArrayList<PlugInBean> arrayList = new ArrayList<>(20);
        for (File file : list) {
            Iterator<PlugInBean> iterator = list2.iterator();
            boolean found = false;
            while (iterator.hasNext()) {
                try {
                    PlugInBean plugInBean = iterator.next();
                    if (!matchesFile(plugInBean, file)) {
                        continue;
                    }
                    iterator.remove();
                    arrayList.add(plugInBean);
                    found = true;
                    LogHelper.debug(StringDecoder._se_v1("").intern(), plugInBean.b, plugInBean.c, plugInBean.d);
                } catch (Throwable th) {
                    if (!LogHelper.warnThrowable(th)) {
                        th.printStackTrace();
                    }
                    continue;
                }
                // Reached only after a match, ending the search for this file.
                break;
            }
            if (!found) {
                long currentTimeMillis = System.currentTimeMillis();
                PlugInBean a = createBean(file);
                if (a != null) {
                    arrayList.add(a);
                    continue;
                }
                Object[] objArr = new Object[2];
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                objArr[0] = file.getAbsolutePath();
                objArr[1] = elapsed;
                LogHelper.debug(StringDecoder._se_v1("").intern(), objArr);
            }
        }
        return arrayList;
    }

    /**
     * Builds a path-keyed map in the same way run() does for stored beans. With duplicate paths
     * the later bean wins, and the session map is replaced even when the result is empty.
     */
    public static void updateUserPlugins(List<PlugInBean> list) {
        HashMap<String, PlugInBean> hashMap = new HashMap<>(20);
        for (PlugInBean plugInBean : list) {
            try {
                String str = plugInBean.b.split(StringDecoder._se_v1("").intern())[0];
                String str2 = plugInBean.c;
                String str3 = plugInBean.d;
                hashMap.put(str, new PlugInBean(str, str2, str3));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        UserSessionInfo.peekInstance().setUserPlugins(hashMap);
    }

    /**
     * Adds files from the directory whose names end with the filter suffix and are not already in
     * the list. A missing path or a non-directory adds nothing, and exceptions are logged rather
     * than thrown.
     */
    public static void collectFiles(List<File> list, String str) {
        if (str == null) {
            Object[] objArr = new Object[0];
            LogHelper.warn(StringDecoder._se_v1("").intern(), objArr);
            return;
        }
        try {
            File file = new File(str);
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String str) {
                        return str.endsWith(StringDecoder._se_v1("").intern());
                    }
                });
                if (listFiles != null) {
                    for (File file2 : listFiles) {
                        if (!list.contains(file2)) {
                            list.add(file2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.warnThrowable(e);
            LogState logState = LogState.WARN;
            Object[] objArr2 = new Object[0];
            LogHelper.log(logState, StringDecoder._se_v1("").intern(), objArr2);
        }
    }

    /**
     * Splits the key into at most three parts, path, length and modification time, in the order
     * createBean writes them. A match needs all three to equal the file's current values and a
     * non-null digest. A malformed key, with too few parts or non-numeric numbers, is logged and
     * counts as no match.
     */
    public static boolean matchesFile(PlugInBean plugInBean, File file) {
        try {
            String[] split = plugInBean.b.split(StringDecoder._se_v1("").intern(), 3);
            String str = split[0];
            long parseLong = Long.parseLong(split[1]);
            long parseLong2 = Long.parseLong(split[2]);
            return file.getAbsolutePath().equals(str) && file.lastModified() == parseLong2 && file.length() == parseLong
                    && plugInBean.d != null;
        } catch (Exception e) {
            LogHelper.warnThrowable(e);
            LogHelper.log(LogState.WARN, StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
    }
}
