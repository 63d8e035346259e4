/*
 * Sends a startup report through a lazily created singleton, or an SLA counter event when user
 * data is not ready. reportStartup runs its body once per instance, and only while ConfigHolder
 * says a report is needed. It builds a payload from the UserDataStore2, wraps it in a
 * ReportJsonFactory envelope that fillExtras fills with the session and device ids, and dispatches
 * it at once with the UPLOAD_ANY strategy. When the store is not ready, reportSlaStat encodes the
 * session counters into a flag code instead. The need-report flag is then cleared on both paths,
 * including after a caught exception.
 */
package com.tencent.bugly.proguard;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.rmonitor.common.util.AppUtil;
import com.tencent.rmonitor.sla.SlaEventHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager2
{
  /**
   * The second null check inside the class lock stops two threads from each installing an
   * instance.
   */
  public static ReportManager2 instance;
  public static final String EMPTY_STRING = "";
  /**
   * Bit flags combined in reportSlaStat; each one marks a counter that was zero or negative.
   */
  public static final int FLAG_TIME_ZERO = 1;
  public static final int FLAG_DATA_ZERO = 2;
  public static final int FLAG_DATA_ZERO_DEBUG = 4;
  public static final int FLAG_SIZE_ZERO = 8;
  /**
   * Equals 0x30D40, the base that reportSlaStat ORs the flags into. Its low four bits are zero, so
   * the flags add directly onto 200000.
   */
  public static final int MAX_SIZE = 200000;
  public boolean reported = false;
  
  /**
   * Each id is written only when TextUtils.isEmpty is false, so a null or empty id adds no key.
   */
  public void fillExtras(JSONObject paramJSONObject, UserDataStore2 paramUserDataStore2)
    throws JSONException
  {
    boolean bool1 = TextUtils.isEmpty(paramUserDataStore2.getSessionId());
    if (!bool1)
    {
      String str1 = StringDecoder.xorDecode("").intern();
      String str2 = paramUserDataStore2.getSessionId();
      paramJSONObject.put(str1, str2);
    }
    boolean bool2 = TextUtils.isEmpty(paramUserDataStore2.getDeviceId());
    if (!bool2)
    {
      String str3 = StringDecoder.xorDecode("").intern();
      String str4 = paramUserDataStore2.getDeviceId();
      paramJSONObject.put(str3, str4);
    }
  }
  
  public static ReportManager2 getInstance()
  {
    ReportManager2 localReportManager2 = instance;
    if (localReportManager2 == null) {
      synchronized (ReportManager2.class)
      {
        localReportManager2 = instance;
        if (localReportManager2 == null)
        {
          localReportManager2 = new ReportManager2();
          instance = localReportManager2;
        }
      }
    }
    return instance;
  }
  
  public final void reportSlaStat(TripleCounter paramTripleCounter)
  {
    // Low bits mark which counters are not positive
    long l1 = paramTripleCounter.getCountA();
    int i;
    if (l1 <= 0L) {
      i = 1;
    } else {
      i = 0;
    }
    long l2 = paramTripleCounter.getCountB();
    // Which bit records a non-positive B depends on is64Bit: 4 on 64-bit and 2 otherwise, never
    // both.
    if ((l2 <= 0L) && (BaseInfo.BuglyContext.is64Bit)) {
      i |= 4;
    }
    if ((l2 <= 0L) && (!BaseInfo.BuglyContext.is64Bit)) {
      i |= 2;
    }
    long l3 = paramTripleCounter.getCountC();
    // Example: A = 0, B = 0 on a non-64-bit build and C = 5 give i = 1 | 2 = 3, so the code is
    // 200003. All three zero on 64-bit give 1 | 4 | 8 = 13, so the code is 200013.
    String str1 = String.valueOf(0x30D40 | (l3 <= 0L ? i | 8 : i));
    String str2 = ReportJsonFactory.describeUser(BaseInfo.BuglyContext.userMeta);
    String str3 = StringDecoder.xorDecode("").intern();
    // The raw counts are sent as well, in A, B, C order, joined by one separator.
    String str4 = l1 + str3 + l2 + str3 + l3;
    String str5 = StringDecoder.xorDecode("").intern();
    String str6 = StringDecoder.xorDecode("").intern();
    SlaEventHelper.reportEvent(str5, str6, str1, str2, str4);
  }
  
  /**
   * Returns null when the store is not ready. Otherwise it starts from the REPORT_TYPE template,
   * adds app info and the 64-bit flag, lets the store write its own fields, and logs the result.
   */
  public JSONObject buildReportJson(UserDataStore2 paramUserDataStore2)
    throws JSONException
  {
    boolean bool1 = paramUserDataStore2.isReady();
    if (bool1)
    {
      JSONObject localJSONObject = ReportJsonFactory.createJson(ReportJsonFactory.REPORT_TYPE);
      String str1 = StringDecoder.xorDecode("").intern();
      Application localApplication = BaseInfo.BuglyContext.application;
      String str2 = AppUtil.getAppInfo(localApplication);
      localJSONObject.put(str1, str2);
      String str3 = StringDecoder.xorDecode("").intern();
      Boolean localBoolean = BaseInfo.BuglyContext.is64Bit;
      localJSONObject.put(str3, localBoolean);
      paramUserDataStore2.toJson(localJSONObject);
      String str4 = StringDecoder.xorDecode("").intern();
      String str5 = str4 + localJSONObject;
      app.logging.Logger2.INSTANCE.i(new String[] { StringDecoder.xorDecode("").intern(), str5 });
      return localJSONObject;
    }
    return null;
  }
  
  public void reportStartup()
  {
    // reported is set before the needsReport check, so a later call on this instance does nothing
    // even if no report was needed the first time.
    if (!reported)
    {
      reported = true;
      if (ConfigHolder.getInstance().needsReport())
      {
        try
        {
          UserDataStore2 localUserDataStore2 = ConfigHolder.getInstance().getUserDataStore();
          JSONObject localJSONObject1 = buildReportJson(localUserDataStore2);
          if (localJSONObject1 != null)
          {
            Application localApplication = BaseInfo.BuglyContext.application;
            String str1 = StringDecoder.xorDecode("").intern();
            String str2 = StringDecoder.xorDecode("").intern();
            UserMeta localUserMeta = BaseInfo.BuglyContext.userMeta;
            JSONObject localJSONObject2 = ReportJsonFactory.createReportJson(localApplication, str1, str2, localUserMeta);
            fillExtras(localJSONObject2, localUserDataStore2);
            // The buildReportJson payload is nested under one envelope key, not merged into the
            // envelope.
            localJSONObject2.put(StringDecoder.xorDecode("").intern(), localJSONObject1);
            ReportData localReportData = new ReportData(localUserMeta.uin, 1, StringDecoder.xorDecode("").intern(), localJSONObject2);
            localReportData.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
            // The callbacks only log, so a blocked, cached or failed upload does not restore the
            // need-report flag.
            ReportService.ReportDispatcher.INSTANCE.reportNow(localReportData, new IReporter.ReportCallback()
            {
              @Override
              public void onBlocked(int code)
              {
                app.logging.Logger2.INSTANCE.d(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
              }
              
              @Override
              public void onCached()
              {
                app.logging.Logger2.INSTANCE.d(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
              }
              
              @Override
              public void onFailure(int errorCode, @NonNull String errorMessage, int reportId, int count)
              {
                LogSupport.Logger localLogger = app.logging.Logger2.INSTANCE;
                String[] arrayOfString = new String[2];
                String str = new StringBuilder(StringDecoder.xorDecode("").intern()).append(errorCode).append(StringDecoder.xorDecode("").intern()).append(errorMessage).toString();
                arrayOfString[0] = StringDecoder.xorDecode("").intern();
                arrayOfString[1] = str;
                localLogger.e(arrayOfString);
              }
              
              @Override
              public void onSuccess(int reportId, int count)
              {
                app.logging.Logger2.INSTANCE.d(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern());
              }
            });
          }
          else
          {
            // A null payload means the store was not ready, so only the SLA counters are sent.
            reportSlaStat(localUserDataStore2.getSessionInfo());
          }
        }
        catch (Throwable localThrowable)
        {
          app.logging.Logger2.INSTANCE.exception(StringDecoder.xorDecode("").intern(), localThrowable);
          String str3 = localThrowable.toString();
          ExceptionRecorder.record(StringDecoder.xorDecode("").intern(), str3);
        }
        // This sits after the try and catch, so the flag is cleared after a send, an SLA fallback
        // or an exception.
        ConfigHolder.getInstance().setNeedsReport(false);
      }
    }
  }
}
