/*
 * Answers fd leak settings from the plugin config held by ConfigManager. When ActivityMonitor's
 * enabled flag is set, the enable, Oreo check and trace checks return true and the limit becomes
 * DEFAULT_FD_LIMIT. The sampling and stack checks always read the config.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;

public class FdLeakConfig {

    public static final int DEFAULT_FD_LIMIT = 400;

    /**
     * Created once and then cached. It stays null while the data directory path is empty, so later
     * calls try again.
     */
    public static File cacheFile;
    public static final String FD_LEAK_KEY = "fd_leak";
    public static final String TAG = "RMonitor_FdLeak_ConfigHelper";

    public static boolean isFdLeakEnabled() {
        if (ActivityMonitor.getEnabled()) {
            return true;
        }
        return getConfig().enabled;
    }

    public static File getCacheFile() {
        String rootDir = FileUtil.getDataDirPath();
        if (cacheFile == null && !TextUtils.isEmpty(rootDir)) {
            cacheFile = new File(rootDir, StringDecoder._se_v1("").intern());
        }

        return cacheFile;
    }

    public static PluginConfig getConfigBean() {
        return ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern());
    }

    /**
     * A missing config, or one of another type, gives a fresh default SessionConfig on every call.
     */
    public static SessionConfig getConfig() {
        PluginConfig bean = getConfigBean();
        if (bean != null && bean.config instanceof SessionConfig) {
            return (SessionConfig) bean.config;
        }

        return new SessionConfig();
    }

    public static int getFdLimit() {
        if (ActivityMonitor.getEnabled()) {
            return DEFAULT_FD_LIMIT;
        }
        return getConfig().interval;
    }

    public static boolean isOreoFdCheckEnabled() {
        if (ActivityMonitor.getEnabled()) {
            return true;
        }
        // Only the lowest bit of sampleCount counts: 3 enables the check on Android O and later,
        // while 2 does not.
        return AndroidVersion.isOverO() && (getConfig().sampleCount & 0b1) != 0;
    }

    public static boolean shouldSample() {
        // Math.random is in [0,1), so a ratio of 0 never samples and a ratio of 1 or above always
        // does.
        return Math.random() < getConfig().ratio;
    }

    public static boolean isFdStackEnabled() {
        return (getConfig().maxCount & 0b1) != 0;
    }

    public static boolean isFdTraceEnabled() {
        if (ActivityMonitor.getEnabled()) {
            return true;
        }
        return AndroidVersion.isOverR() && getConfig().flagEnabled;
    }
}
