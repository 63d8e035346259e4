package com.tencent.bugly.common.utils;

import android.content.Context;

import com.tencent.bugly.library.Bugly;

import java.io.File;

/**
 * The monitor's files.
 */
public class FileUtil {
    static final String ROOT_FOLDER = "monitor";

    /**
     * The monitor's root folder under the app's files dir; empty until the monitor is started
     * with a context.
     */
    public static String getRootPath() {
        Context context = Bugly.getContext();
        if (context == null) {
            return "";
        }
        return new File(context.getFilesDir(), ROOT_FOLDER).getAbsolutePath();
    }

    /** The folder that holds the file at the path, or null when it has none. */
    public static String getFileParentPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        return new File(filePath).getParent();
    }
}
