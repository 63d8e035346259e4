package com.tencent.bugly.common.utils;

import android.content.Context;

import com.tencent.bugly.library.Bugly;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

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

    /** The files in a folder whose names end with the suffix (every file for null or empty). */
    public static ArrayList<File> getFiles(String dir, String suffix) {
        if (dir == null) {
            return null;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<File> result = new ArrayList<>();
        for (File file : files) {
            if (suffix == null || suffix.isEmpty() || file.getName().endsWith(suffix)) {
                result.add(file);
            }
        }
        return result;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readOutputFromFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the stream into the file (appending or replacing it) and closes the stream. */
    public static boolean writeFile(String path, InputStream in, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream source = in; OutputStream out = new FileOutputStream(file, append)) {
            out.write(readAll(source));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** The folder that holds the file at the path, or null when it has none. */
    public static String getFileParentPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        return new File(filePath).getParent();
    }
}
