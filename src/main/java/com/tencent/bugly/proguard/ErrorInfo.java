/*
 * Holds device and crash details for one report and flattens the fields that are set into an
 * ordered string map.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

public class ErrorInfo {
   public static final String EMPTY = "", PROJECT_ROOT_KEY = "projectRoot", CONTEXT_KEY = "context", URL_KEY = "url";
  public static final String USER_AGENT_KEY = "userAgent", LANGUAGE_KEY = "language", NAME_KEY = "name", MESSAGE_KEY = "message";
  public static final String STACKTRACE_KEY = "stacktrace", FILE_KEY = "file", LINE_NUMBER_KEY = "lineNumber", COLUMN_NUMBER_KEY = "columnNumber";
   /**
    * Fields start as null or 0, meaning unset, and toMap skips unset fields; processName,
    * threadName, sdkVersion, packageName and uptime are not written by it at all.
    */
   public String appVersion = null;
   public String buildId = null;
   public String deviceModel = null;
   public String osVersion = null;
   public String processName = null;
   public String threadName = null;
   public String sdkVersion = null;
   public String packageName = null;
   public String crashType = null;
   public long timestamp = 0L;
   public long uptime = 0L;

   public Map<String, String> toMap() {
      // A LinkedHashMap keeps entries in the order of the checks below, and each key comes from
      // StringDecoder.
      Map<String, String> map = new LinkedHashMap<>();
      if (this.appVersion != null) {
         map.put(StringDecoder._se_v1("").intern(), this.appVersion);
      }

      if (this.buildId != null) {
         map.put(StringDecoder._se_v1("").intern(), this.buildId);
      }

      if (this.deviceModel != null) {
         map.put(StringDecoder._se_v1("").intern(), this.deviceModel);
      }

      if (this.osVersion != null) {
         map.put(StringDecoder._se_v1("").intern(), this.osVersion);
      }

      if (this.crashType != null) {
         map.put(StringDecoder._se_v1("").intern(), this.crashType);
      }

      // A timestamp of 0 counts as unset; any other value, for example 1500, is stored as its
      // decimal text "1500".
      if (this.timestamp != 0L) {
         String timestampText = Long.toString(this.timestamp);
         map.put(StringDecoder._se_v1("").intern(), timestampText);
      }

      return map;
   }
}
