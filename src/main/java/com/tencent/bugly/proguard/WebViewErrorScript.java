package com.tencent.bugly.proguard;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The script the crash API injects into a web view so that its pages hand their errors to the
 * JavaScript bridge: read from the app's assets. {@link #a} keeps why the last read failed.
 */
public class WebViewErrorScript {
    static final String SCRIPT_ASSET = "crash_report.js";

    public static String a;

    /** The script, or null when the app carries none. */
    public static String b() {
        Context context = CrashApi.a;
        if (context == null) {
            a = "no context";
            return null;
        }
        try (InputStream in = context.getAssets().open(SCRIPT_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            a = null;
            return out.toString("UTF-8");
        } catch (Throwable t) {
            a = t.toString();
            return null;
        }
    }

    /** The asset the script is read from. */
    public static String c() {
        return SCRIPT_ASSET;
    }
}
