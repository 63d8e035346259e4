package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

public class CrashReportStarter extends TableSchema {

  public static final int SCENE_ID = 1004;
  public static CrashReportStarter INSTANCE = new CrashReportStarter();

  public boolean started = false;
  public static int sessionDepth;

  public ReportOptions.ReportListener reportSettings;
  public long startTime;

  public static CrashReportStarter getInstance() {
    CrashReportStarter starter = INSTANCE;
    starter.moduleId = SCENE_ID;
    return starter;
  }

  public final synchronized void applyBundle(Context context, ReportOptions settings) {
    if (settings == null) {
      return;
    }
    String deviceId = settings.getDeviceId();
    if (!TextUtils.isEmpty(deviceId)) {
      UserSessionInfo.getInstance(context).deviceId = deviceId;
      Object[] callItems = { deviceId };
      LogHelper2.d(StringDecoder._se_v1("").intern(), callItems);
    }
    if (settings.getListener() != null) {
      this.reportSettings = settings.getListener();
      Object[] callItems = new Object[0];
      LogHelper2.d(StringDecoder._se_v1("").intern(), callItems);
    }
    if (settings.getTimestamp() > 0L) {
      Object[] callItems;
      this.startTime = settings.getTimestamp();
      callItems = new Object[] { startTime };
      LogHelper2.d(StringDecoder._se_v1("").intern(), callItems);
    }
  }

  @Override
  public synchronized void setup(Context context, boolean allow, ReportOptions extraOptions) {
    boolean shouldSkip = false;
    if (context != null) {
      if (!started) {
        Object[] callItems = new Object[0];
        LogHelper2.d(StringDecoder._se_v1("").intern(), callItems);
        ReportCache2.getInstance().updateRecord(SCENE_ID, ++sessionDepth);
        started = true;
        CrashApi.appContext = context;
      } else {
        shouldSkip = true;
      }
    } else {
      shouldSkip = true;
    }
    if (shouldSkip) {
      return;
    }
    applyBundle(context, extraOptions);
    CrashConfig config = CrashConfig.getInstance(SCENE_ID, context, allow, reportSettings, null,
        null);
    config.startModule();
    if (extraOptions != null) {
      config.setFlags(extraOptions.getCaptureFlags());
      config.setReportFlag(extraOptions.isDebug());
      CrashConfig.enableNative = extraOptions.isEnableCompress();
      UserSessionInfo.getInstance(context).setNativeEnabled(extraOptions.isEnableMemory());
      if (!extraOptions.isEnableCustomReport()) {
        config.disableAnrTrace();
      } else {
        config.enableAnrTrace();
      }
    } else {
      config.enableAnrTrace();
    }
    config.removeEmptyRecords();
    if ((extraOptions != null) && !extraOptions.isEnableBacktrace()) {
      String msg = StringDecoder._se_v1("").intern();
      Object[] callItems = new Object[0];
      LogHelper2.log(LogState.INFO, msg, callItems);
      config.disableUserOpened();
    } else {
      config.enableUserOpened();
    }
    if ((extraOptions != null) && !extraOptions.isEnableAnr()) {
      String msg = StringDecoder._se_v1("").intern();
      Object[] callItems = new Object[0];
      LogHelper2.log(LogState.INFO, msg, callItems);
      config.disableSigquitBlock();
    } else {
      config.enableSigquitBlock();
    }
    if (extraOptions != null) {
      CrashConfig.anrFlag = extraOptions.isEnableLegacy();
    }
    config.uploadAfterDelay(extraOptions != null ? extraOptions.getTimestamp() : 0L, true);
    CrashReporter.getOrCreate(context);
    NetworkChangeReceiver receiver = NetworkChangeReceiver.getInstance();
    receiver.addAction(StringDecoder._se_v1("").intern());
    receiver.register(context);
    ReportCache2.getInstance().updateRecord(SCENE_ID, --sessionDepth);
    return;
  }

  @Override
  public void onStrategyChanged(StrategyBean strategy) {
    if (strategy == null) {
      return;
    }
    CrashConfig config = CrashConfig.getExistingInstance();
    if (config == null) {
      return;
    }
    config.applyStrategy(strategy);
  }

  @Override
  public String[] getSqlStatements() {
    return new String[]{StringDecoder._se_v1("").intern()};
  }

  public synchronized boolean isStarted() {
    return started;
  }
}
