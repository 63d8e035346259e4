/*
 * Turns JSON error reports sent from a WebView's JavaScript into logged crash records. create
 * gives each bridge at most one handler and captures, at that moment, the calling thread, a
 * filtered stack trace and a one-entry extras map. Every report that handler later accepts carries
 * these. reportJSException drops null payloads and back-to-back duplicates, parses the rest with
 * parseReport, merges the parsed fields, extras and stored stack trace into one ordered map, and
 * passes it to report, which forwards to LogHelper2. The static reportedHashes set is shared by
 * all handlers.
 */
package com.tencent.bugly.proguard;

import android.webkit.JavascriptInterface;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class CrashReportHandler
{
  /**
   * Hash codes of bridges that already have a handler. Matching is by hashCode only, so two
   * distinct bridges with equal hash codes count as one. Entries are only ever added here.
   */
  public static HashSet<Integer> reportedHashes = new HashSet();
  /**
   * Digest of the last non-null payload seen by reportJSException; it stays null until one
   * arrives.
   */
  public String lastDigest = null;
  /**
   * Thread and trace are captured in create, not at report time, so each report carries the
   * creator's context.
   */
  public Thread thread = null;
  public String stackTrace = null;
  public Map<String, String> extras = null;
  
  /**
   * Returns null for a null bridge or a bridge whose hash is already recorded. The hash is
   * recorded first, so repeat calls with the same bridge return null.
   */
  public static CrashReportHandler create(CrashApi.d_2 paramWebViewBridge)
  {
    // Each bridge gets at most one handler
    if ((paramWebViewBridge != null) && (!reportedHashes.contains(Integer.valueOf(paramWebViewBridge.hashCode()))))
    {
      CrashReportHandler localCrashReportHandler = new CrashReportHandler();
      reportedHashes.add(Integer.valueOf(paramWebViewBridge.hashCode()));
      localCrashReportHandler.thread = Thread.currentThread();
      localCrashReportHandler.stackTrace = stackTraceOf(localCrashReportHandler.thread);
      localCrashReportHandler.extras = buildExtras(paramWebViewBridge);
      return localCrashReportHandler;
    }
    return null;
  }
  
  public static Map<String, String> buildExtras(CrashApi.d_2 paramWebViewBridge)
  {
    HashMap localHashMap = new HashMap();
    // Concatenation turns a null result from a() into the text "null" instead of throwing.
    String str1 = "" + paramWebViewBridge.a();
    localHashMap.put(StringDecoder.xorDecode("").intern(), str1);
    return localHashMap;
  }
  
  public static void report(ErrorInfo paramErrorInfo, Thread paramThread, Map<String, String> paramMap)
  {
    if (paramErrorInfo == null) {
      return;
    }
    LogHelper2.logForThread(paramThread, paramErrorInfo.threadName, paramErrorInfo.sdkVersion, paramErrorInfo.packageName, paramMap);
  }
  
  /**
   * Returns null for null or empty input, or when a field fails its check. It also returns null
   * for a missing or non-numeric key, because org.json throws and the catch below absorbs it.
   */
  public final ErrorInfo parseReport(String paramString)
  {
    if ((paramString == null) || (paramString.length() <= 0)) {
      return null;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      ErrorInfo localErrorInfo = new ErrorInfo();
      String str1 = localJSONObject.getString(StringDecoder.xorDecode("").intern());
      localErrorInfo.appVersion = str1;
      if (localErrorInfo.appVersion == null) {
        return null;
      }
      String str2 = localJSONObject.getString(StringDecoder.xorDecode("").intern());
      localErrorInfo.buildId = str2;
      if (localErrorInfo.buildId == null) {
        return null;
      }
      String str3 = localJSONObject.getString(StringDecoder.xorDecode("").intern());
      localErrorInfo.deviceModel = str3;
      if (localErrorInfo.deviceModel == null) {
        return null;
      }
      String str4 = localJSONObject.getString(StringDecoder.xorDecode("").intern());
      localErrorInfo.osVersion = str4;
      if (localErrorInfo.osVersion == null) {
        return null;
      }
      String str5 = localJSONObject.getString(StringDecoder.xorDecode("").intern());
      localErrorInfo.processName = str5;
      if (localErrorInfo.processName == null) {
        return null;
      }
      String str6 = localJSONObject.getString(StringDecoder.xorDecode("").intern());
      localErrorInfo.threadName = str6;
      String str7 = localErrorInfo.threadName;
      // The thread name is also rejected when it equals one fixed marker string.
      if ((str7 == null) || (str7.equals(StringDecoder.xorDecode("").intern()))) {
        return null;
      }
      String str8 = localJSONObject.getString(StringDecoder.xorDecode("").intern());
      if (str8 == null) {
        return null;
      }
      // The value is split at the first separator. With the separator at index 5, packageName is
      // the text from index 6 on and sdkVersion is the first five characters. With no separator
      // the report is rejected after a warning.
      int i = str8.indexOf(StringDecoder.xorDecode("").intern());
      if (i < 0)
      {
        LogHelper.warn(StringDecoder.xorDecode("").intern());
        return null;
      }
      String str9 = str8.substring(i + 1);
      localErrorInfo.packageName = str9;
      String str10 = str8.substring(0, i);
      localErrorInfo.sdkVersion = str10;
      // A second separator found after index 0 cuts sdkVersion down to the text after it. At index
      // 0, or when absent, sdkVersion stays whole.
      int j = localErrorInfo.sdkVersion.indexOf(StringDecoder.xorDecode("").intern());
      if (j > 0) {
        localErrorInfo.sdkVersion = localErrorInfo.sdkVersion.substring(j + 1);
      }
      String str11 = localJSONObject.getString(StringDecoder.xorDecode("").intern());
      localErrorInfo.crashType = str11;
      String str12 = localErrorInfo.threadName;
      if (str12 == null) {
        return null;
      }
      // A negative timestamp or uptime rejects the report.
      long l1 = localJSONObject.getLong(StringDecoder.xorDecode("").intern());
      localErrorInfo.timestamp = l1;
      if (localErrorInfo.timestamp < 0L) {
        return null;
      }
      long l2 = localJSONObject.getLong(StringDecoder.xorDecode("").intern());
      localErrorInfo.uptime = l2;
      if (localErrorInfo.uptime < 0L) {
        return null;
      }
      LogHelper.info(StringDecoder.xorDecode("").intern());
      String str13 = StringDecoder.xorDecode("").intern();
      String str14 = localErrorInfo.appVersion;
      String str15 = str13 + str14;
      LogHelper.info(str15);
      String str16 = StringDecoder.xorDecode("").intern();
      String str17 = localErrorInfo.buildId;
      String str18 = str16 + str17;
      LogHelper.info(str18);
      String str19 = StringDecoder.xorDecode("").intern();
      String str20 = localErrorInfo.deviceModel;
      String str21 = str19 + str20;
      LogHelper.info(str21);
      String str22 = StringDecoder.xorDecode("").intern();
      String str23 = localErrorInfo.osVersion;
      String str24 = str22 + str23;
      LogHelper.info(str24);
      String str25 = StringDecoder.xorDecode("").intern();
      String str26 = localErrorInfo.processName;
      String str27 = str25 + str26;
      LogHelper.info(str27);
      String str28 = StringDecoder.xorDecode("").intern();
      String str29 = localErrorInfo.threadName;
      String str30 = str28 + str29;
      LogHelper.info(str30);
      String str31 = StringDecoder.xorDecode("").intern();
      String str32 = localErrorInfo.sdkVersion;
      String str33 = str31 + str32;
      LogHelper.info(str33);
      String str34 = StringDecoder.xorDecode("").intern();
      String str35 = localErrorInfo.packageName;
      String str36 = str34 + str35;
      LogHelper.info(str36);
      String str37 = StringDecoder.xorDecode("").intern();
      String str38 = localErrorInfo.crashType;
      String str39 = str37 + str38;
      LogHelper.info(str39);
      String str40 = StringDecoder.xorDecode("").intern();
      long l3 = localErrorInfo.timestamp;
      String str41 = str40 + l3;
      LogHelper.info(str41);
      String str42 = StringDecoder.xorDecode("").intern();
      long l4 = localErrorInfo.uptime;
      String str43 = str42 + l4;
      LogHelper.info(str43);
      return localErrorInfo;
    }
    catch (Throwable localThrowable)
    {
      // The trace is printed only when warnThrowable returns false. Either way the method returns
      // null.
      boolean wasWarning = LogHelper.warnThrowable(localThrowable);
      if (!wasWarning) {
        localThrowable.printStackTrace();
      }
    }
    return null;
  }
  
  /**
   * The result starts with str1 and has str1 appended after each kept frame, so a trace with
   * nothing kept is just str1. Frames whose text contains a fixed marker are dropped.
   */
  public static String stackTraceOf(Thread paramThread)
  {
    if (paramThread == null) {
      return null;
    }
    String str1 = StringDecoder.xorDecode("").intern();
    StringBuilder localStringBuilder = new StringBuilder(str1);
    // Skip the first two frames
    for (int i = 2; i < paramThread.getStackTrace().length; i++)
    {
      StackTraceElement localStackTraceElement = paramThread.getStackTrace()[i];
      String str2 = localStackTraceElement.toString();
      String str3 = StringDecoder.xorDecode("").intern();
      boolean bool = str2.contains(str3);
      if (!bool) {
        localStringBuilder.append(localStackTraceElement.toString()).append(str1);
      }
    }
    return localStringBuilder.toString();
  }
  
  /**
   * Callable from JavaScript; the message goes to LogHelper.warn as the only argument after a
   * fixed string.
   */
  @JavascriptInterface
  public void printLog(String paramString)
  {
    String str1 = StringDecoder.xorDecode("").intern();
    int i = 1;
    Object[] arrayOfObject = new Object[i];
    arrayOfObject[0] = paramString;
    LogHelper.warn(str1, arrayOfObject);
  }
  
  @JavascriptInterface
  public void reportJSException(String paramString)
  {
    int i = 0;
    if (paramString == null)
    {
      String str2 = StringDecoder.xorDecode("").intern();
      LogHelper.warn(str2, new Object[i]);
      return;
    }
    // Bytes use the platform default charset, so the digest depends on it.
    byte[] arrayOfByte = paramString.getBytes();
    String str3 = CrashUtils.hashBytesHex(arrayOfByte);
    // Ignore a report identical to the previous one
    String str1 = lastDigest;
    if ((str1 != null) && (str1.equals(str3)))
    {
      String str4 = StringDecoder.xorDecode("").intern();
      LogHelper.warn(str4, new Object[i]);
      return;
    }
    // The digest is stored before parsing, so an identical payload that failed to parse is still
    // dropped if it arrives again right away.
    lastDigest = str3;
    String str5 = StringDecoder.xorDecode("").intern();
    LogHelper.warn(str5, new Object[i]);
    ErrorInfo localErrorInfo1 = parseReport(paramString);
    if (localErrorInfo1 == null)
    {
      String str6 = StringDecoder.xorDecode("").intern();
      Object[] arrayOfObject = new Object[i];
      LogHelper.log(LogState.WARN, str6, arrayOfObject);
      return;
    }
    // Later putAll calls overwrite equal keys, so extras override parsed fields and the stack
    // trace entry wins last. extras must be set, as create does, because putAll(null) throws.
    Map<String, String> localLinkedHashMap = new LinkedHashMap<>();
    Map<String, String> localMap = localErrorInfo1.toMap();
    localLinkedHashMap.putAll(localMap);
    localLinkedHashMap.putAll(extras);
    String str7 = stackTrace;
    localLinkedHashMap.put(StringDecoder.xorDecode("").intern(), str7);
    report(localErrorInfo1, thread, localLinkedHashMap);
  }
}
