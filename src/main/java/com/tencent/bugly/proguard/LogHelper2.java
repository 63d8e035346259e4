/*
 * Checks crash log requests and forwards them to CrashReporter.reportCrash. Each entry point
 * rejects a null tag, message or detail with an error log. It then writes an info line and reports
 * with its own fixed or given level and thread. extraData is passed on unchecked.
 */
package com.tencent.bugly.proguard;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

public class LogHelper2 {

  public static void logWithLevel(int logLevel, String tag, String crashMessage, String errorDetail, Map<String, String> extraData) {

    // 输入参数有效性检查.
    if (tag == null || crashMessage == null || errorDetail == null) {
      LogHelper.error(StringDecoder._se_v1("").intern());
      return;
    }

    // Only Log.ERROR and Log.WARN pass; any other level, for example Log.DEBUG, is logged as an
    // error with its value and nothing is reported.
    switch (logLevel) {
      case Log.ERROR:
      case Log.WARN:
        break;
      default:
        LogHelper.error(StringDecoder._se_v1("").intern(), logLevel);
        return;
    }

    LogHelper.info(StringDecoder._se_v1("").intern(), tag, crashMessage);

    // 生成 Crash 记录.
    CrashReporter.reportCrash(Thread.currentThread(), logLevel, tag, crashMessage, errorDetail, extraData);
  }

  public static void logError(String tag, String crashMessage, String errorDetail, Map<String, String> extraData) {

    // 输入参数有效性检查.
    if (tag == null || crashMessage == null || errorDetail == null) {
      LogHelper.error(StringDecoder._se_v1("").intern());
      return;
    }

    LogHelper.info(StringDecoder._se_v1("").intern(), tag, crashMessage);

    // 生成 Crash 记录.
    CrashReporter.reportCrash(Thread.currentThread(), 4, tag, crashMessage, errorDetail, extraData);
  }

  /**
   * Unlike the other two methods, this one records against the thread passed in rather than the
   * caller's thread.
   */
  public static void logForThread(Thread mainThread, String tag, String crashMessage,
      String stackTrace, Map<String, String> extraData) {
    // 输入参数有效性检查.
    if (tag == null || crashMessage == null || stackTrace == null) {
      LogHelper.error(StringDecoder._se_v1("").intern());
      return;
    }
    LogHelper.info(StringDecoder._se_v1("").intern(), tag, crashMessage);

    // 生成 Crash 记录.
    CrashReporter.reportCrash(mainThread, 8, tag, crashMessage, stackTrace, extraData);
  }
}
