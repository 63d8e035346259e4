/*
 * Holds monitoring feature flags parsed from a JSON config; fillJson updates a flag only when its
 * key is present, and the getters return the stored values.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public class MoneyTextBinder extends MemoryConfig {

  public static final String FRAGMENT_LIFE_MONITOR_KEY = "fragment_life_monitor";
  public static final String COMMON_KEY = "common";
  public static final String SUSPEND_THREAD_FEATURE_KEY = "suspend_thread_feature";
  public static final String ENABLE_OOM_HPROF_KEY = "enable_oom_hprof";
  public static final String ENABLE_GC_INFO_KEY = "enable_gc_info";
  public static final String IGNORE_ORIGIN_PRINTER_KEY = "ignore_origin_printer";
  public static final String ENABLE_ENCRYPT_ATTACHMENT_KEY = "enable_encrypt_attachment";
  public static final String ENABLE_NEW_ANR_SCHEME_KEY = "enable_new_anr_scheme";

  public boolean suspendThreadFeature = false;
  public boolean enableOomHprof = false;
  /**
   * Holds the GC-info flag: fillJson fills it from the key held in enableGcInfoId, and
   * getEnableGcInfo returns it.
   */
  public boolean isBestSoundQuality = false;
  public boolean ignoreOriginPrinter = false;
  public boolean enableEncryptAttachment = false;
  public boolean enableNewAnrScheme = false;

  public MoneyTextBinder(String category) {
    super(category);
  }

  @Override
  public String getCategory() {
    return StringDecoder._se_v1("").intern();
  }

  @Override
  public void fillJson(JSONObject json) {

    final String suspendThreadFeatureId = StringDecoder._se_v1("").intern();
    if (json.has(suspendThreadFeatureId)) {
      suspendThreadFeature = json.optBoolean(suspendThreadFeatureId, false);
    }

    final String enableOomHprofId = StringDecoder._se_v1("").intern();
    if (json.has(enableOomHprofId)) {
      enableOomHprof = json.optBoolean(enableOomHprofId, false);
    }

    final String enableGcInfoId = StringDecoder._se_v1("").intern();
    if (json.has(enableGcInfoId)) {
      isBestSoundQuality = json.optBoolean(enableGcInfoId, false);
    }

    final String ignoreOriginPrinterId = StringDecoder._se_v1("").intern();
    if (json.has(ignoreOriginPrinterId)) {
      ignoreOriginPrinter = json.optBoolean(ignoreOriginPrinterId, false);
    }

    final String enableEncryptAttachmentId = StringDecoder._se_v1("").intern();
    if (json.has(enableEncryptAttachmentId)) {
      enableEncryptAttachment = json.optBoolean(enableEncryptAttachmentId, false);
    }

    final String enableNewAnrSchemeId = StringDecoder._se_v1("").intern();
    if (json.has(enableNewAnrSchemeId)) {
      enableNewAnrScheme = json.optBoolean(enableNewAnrSchemeId, false);
    }

    // This key can only turn Monitor.AppStateHolder on. A false or missing value leaves it as it
    // was, and nothing here turns it off.
    boolean enable;
    final String appStateHolderId = StringDecoder._se_v1("").intern();
    if (json.has(appStateHolderId)) {
      enable = json.optBoolean(appStateHolderId, false);
      if (enable) {
        Monitor.AppStateHolder.enable();
      }
    }
  }

  public boolean getIgnoreOriginPrinter() {
    return ignoreOriginPrinter;
  }

  public boolean getEnableEncryptAttachment() {
    return enableEncryptAttachment;
  }

  public boolean getEnableGcInfo() {
    return isBestSoundQuality;
  }

  public boolean getEnableNewAnrScheme() {
    return enableNewAnrScheme;
  }

  public boolean getEnableOomHprof() {
    return enableOomHprof;
  }

  public boolean getSuspendThreadFeature() {
    return suspendThreadFeature;
  }
}
