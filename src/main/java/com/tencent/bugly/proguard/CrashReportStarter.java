/*
 * Starts crash reporting once for the shared instance. setup copies options into shared session
 * state through applyBundle, then builds the n3_2 configuration for scene 1004 and switches its
 * capture, backtrace and ANR handling from the options. After that it registers the w1_2 receiver.
 * The started flag, read and written under the instance lock, makes every later setup call return
 * early. onStrategyChanged forwards strategies to the n3_2 configuration only when n3_2.l()
 * returns one.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

public class CrashReportStarter extends TableSchema {

  public static final int SCENE_ID = 1004;
  /**
   * A single shared instance, returned by every getInstance call.
   */
  public static CrashReportStarter INSTANCE = new CrashReportStarter();

  public boolean started = false;
  /**
   * Shared counter that setup raises by one before its work and lowers by one after it, each time
   * sending the new value to ReportCache2 under SCENE_ID.
   */
  public static int sessionDepth;

  public ReportOptions.ReportListener reportSettings;
  public long startTime;

  /**
   * Stamps moduleId with SCENE_ID on each call before returning the same instance.
   */
  public static CrashReportStarter getInstance() {
    CrashReportStarter starter = INSTANCE;
    starter.moduleId = SCENE_ID;
    return starter;
  }

  /**
   * Applies each of three option values only when it is present: a non-empty device id becomes the
   * UserSessionInfo app id, a non-null listener replaces reportSettings, and a positive timestamp
   * replaces startTime. Absent values keep the earlier field contents, and null settings change
   * nothing.
   */
  public final synchronized void applyBundle(Context context, ReportOptions settings) {
    if (settings == null) {
      return;
    }
    String deviceId = settings.getDeviceId();
    if (!TextUtils.isEmpty(deviceId)) {
      UserSessionInfo.getInstance(context).setAppId(deviceId);
      Object[] callItems = { deviceId };
      LogHelper.debug(StringDecoder._se_v1("").intern(), callItems);
    }
    if (settings.getListener() != null) {
      this.reportSettings = settings.getListener();
      Object[] callItems = new Object[0];
      LogHelper.debug(StringDecoder._se_v1("").intern(), callItems);
    }
    if (settings.getTimestamp() > 0L) {
      Object[] callItems;
      this.startTime = settings.getTimestamp();
      callItems = new Object[] { startTime };
      LogHelper.debug(StringDecoder._se_v1("").intern(), callItems);
    }
  }

  @Override
  public synchronized void setup(Context context, boolean allow, ReportOptions extraOptions) {
    // A null context or an earlier successful start makes setup return before any configuration is
    // touched.
    boolean shouldSkip = false;
    if (context != null) {
      if (!started) {
        Object[] callItems = new Object[0];
        LogHelper.debug(StringDecoder._se_v1("").intern(), callItems);
        ReportCache2.getInstance().updateRecord(SCENE_ID, ++sessionDepth);
        started = true;
        CrashApi.a = context;
      } else {
        shouldSkip = true;
      }
    } else {
      shouldSkip = true;
    }
    if (shouldSkip) {
      return;
    }
    // Must run before n3_2.a, which receives reportSettings that applyBundle may have just
    // replaced.
    applyBundle(context, extraOptions);
    n3_2 config = n3_2.a(SCENE_ID, context, allow, reportSettings, null, null);
    config.z();
    if (extraOptions != null) {
      config.a(extraOptions.getCaptureFlags());
      config.a(extraOptions.isDebug());
      n3_2.J = extraOptions.isEnableCompress();
      UserSessionInfo.getInstance(context).setNativeEnabled(extraOptions.isEnableMemory());
      if (!extraOptions.isEnableCustomReport()) {
        config.B();
      } else {
        config.y();
      }
    } else {
      config.y();
    }
    config.b();
    if ((extraOptions != null) && !extraOptions.isEnableBacktrace()) {
      String msg = StringDecoder._se_v1("").intern();
      Object[] callItems = new Object[0];
      LogHelper.log(LogState.INFO, msg, callItems);
      config.f();
    } else {
      config.A();
    }
    if ((extraOptions != null) && !extraOptions.isEnableAnr()) {
      String msg = StringDecoder._se_v1("").intern();
      Object[] callItems = new Object[0];
      LogHelper.log(LogState.INFO, msg, callItems);
      config.d();
    } else {
      config.x();
    }
    if (extraOptions != null) {
      n3_2.o = extraOptions.isEnableLegacy();
    }
    config.a(extraOptions != null ? extraOptions.getTimestamp() : 0L, true);
    CrashReporter.getOrCreate(context);
    w1_2 receiver = w1_2.b();
    receiver.a(StringDecoder._se_v1("").intern());
    receiver.a(context);
    // Pairs with the increment made when started was set, bringing sessionDepth back down.
    ReportCache2.getInstance().updateRecord(SCENE_ID, --sessionDepth);
    return;
  }

  @Override
  public void onStrategyChanged(StrategyBean strategy) {
    // A null strategy, or no existing n3_2 configuration, is ignored without error.
    if (strategy == null) {
      return;
    }
    n3_2 config = n3_2.l();
    if (config == null) {
      return;
    }
    config.a(strategy);
  }

  @Override
  public String[] getSqlStatements() {
    return new String[]{StringDecoder._se_v1("").intern()};
  }

  /**
   * Synchronized so callers see the started value written inside the synchronized setup.
   */
  public synchronized boolean isStarted() {
    return started;
  }
}
