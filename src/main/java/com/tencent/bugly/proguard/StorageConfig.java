package com.tencent.bugly.proguard;

import android.content.Context;

/** Where the monitor keeps its cache files: the app's context and a custom path, if one is set. */
public class StorageConfig {
    public static class StorageInfo {
        public Context context;
        public String path;
    }
}
