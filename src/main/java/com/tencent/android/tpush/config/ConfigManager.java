package com.tencent.android.tpush.config;

/** The same running parts as {@link com.tencent.android.tpush.manager.ConfigManager}, under the name the dispatcher uses. */
public class ConfigManager extends com.tencent.android.tpush.manager.ConfigManager {
    private ConfigManager() {
    }
}
