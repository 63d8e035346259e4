package com.tencent.bugly.proguard;

public final class BuildConfig {
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final String LOG_TAG_PACKAGE = "com.tencent.bugly.pro.common";
   public static final String VERSION_NAME = "4.4.8.3";
   public static final String CHANNEL = "";
   public static final String REVISION = "";
}
