/*
 * Snapshot of app, user and device metadata. It is filled from UserMeta, written to and read back
 * from JSON, copied between instances, and compared to detect changes. hasChanged looks only at
 * app identity, uin, unique id and the version fields, so a difference in appKey, model, deviceId,
 * deviceName, extra or tag alone does not count as a change. tag is neither written nor read by
 * the JSON methods and is carried only by copyFrom.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import app.logging.Logger2;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.utils.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class UserMetaRecord {
  /**
   * tag and extra start as empty strings; every other field starts null until filled.
   */
  public String tag = "";
  public String extra = "";
  public String appId;
  public String appKey;
  public String appVersion;
  public String sdkVersion;
  public String appVersionMode;
  public String uin;
  public String uniqueId;
  public String model;
  public String deviceId;
  public String deviceName;
  public String bundleId;
  public String buildNumber;
  public String appChannel;

  public UserMetaRecord() {
  }

  /**
   * Android's JSONObject.put removes the key when the value is null, so unset fields are left out.
   * If a put throws, the object is returned with only the keys added before the failure.
   */
  public JSONObject toJson() {
    JSONObject jsonItem = null;
    try {
      jsonItem = new JSONObject();
      jsonItem.put(StringDecoder._se_v1("").intern(), appId);
      jsonItem.put(StringDecoder._se_v1("").intern(), appKey);
      jsonItem.put(StringDecoder._se_v1("").intern(), bundleId);

      jsonItem.put(StringDecoder._se_v1("").intern(), appVersion);
      jsonItem.put(StringDecoder._se_v1("").intern(), sdkVersion);
      jsonItem.put(StringDecoder._se_v1("").intern(), appVersionMode);
      jsonItem.put(StringDecoder._se_v1("").intern(), buildNumber);
      jsonItem.put(StringDecoder._se_v1("").intern(), appChannel);

      jsonItem.put(StringDecoder._se_v1("").intern(), uin);
      jsonItem.put(StringDecoder._se_v1("").intern(), uniqueId);
      jsonItem.put(StringDecoder._se_v1("").intern(), deviceId);
      jsonItem.put(StringDecoder._se_v1("").intern(), deviceName);
      jsonItem.put(StringDecoder._se_v1("").intern(), model);
      jsonItem.put(StringDecoder._se_v1("").intern(), extra);
    } catch (Throwable e) {
      Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
    }
    return jsonItem;
  }

  /**
   * Most fields come from userMeta, but deviceName comes from RomInfoProvider and deviceId from
   * UserSessionInfo for the app context, and model is stored after StringUtil.encode. tag and
   * extra are left untouched, and a null userMeta changes nothing.
   */
  public void fillFromUserMeta(UserMeta userMeta) {
    if (userMeta == null) {
      return;
    }
    appId = userMeta.appId;
    appKey = userMeta.appKey;
    appVersionMode = userMeta.getAppVersionMode();
    appVersion = userMeta.appVersion;
    sdkVersion = userMeta.sdkVersion;
    uin = userMeta.uin;
    uniqueId = userMeta.getUserSetUniqueID();
    model = StringUtil.encode(userMeta.getModel());
    deviceName = RomInfoProvider.getDeviceModel();
    deviceId = UserSessionInfo.getInstance(AppContextHolder.getContext()).getOrCreateAppId();
    bundleId = userMeta.getBundleID();
    buildNumber = userMeta.buildNumber;
    appChannel = userMeta.getAppChannel();
  }

  /**
   * optString returns an empty string for a missing key, so a field that toJson left out because
   * it was null comes back as empty. TextUtils.equals treats null and empty as unequal, so
   * hasChanged on such a pair reports a change. A null object leaves all fields as they were.
   */
  public void fromJson(JSONObject jsonObj) {
    if (jsonObj == null) {
      return;
    }
    appId = jsonObj.optString(StringDecoder._se_v1("").intern());
    appKey = jsonObj.optString(StringDecoder._se_v1("").intern());

    String appVersionKey = StringDecoder._se_v1("").intern();
    appVersion = jsonObj.optString(appVersionKey);
    uin = jsonObj.optString(StringDecoder._se_v1("").intern());
    uniqueId = jsonObj.optString(StringDecoder._se_v1("").intern());

    appVersion = jsonObj.optString(appVersionKey);
    sdkVersion = jsonObj.optString(StringDecoder._se_v1("").intern());
    deviceId = jsonObj.optString(StringDecoder._se_v1("").intern());
    deviceName = jsonObj.optString(StringDecoder._se_v1("").intern());
    model = jsonObj.optString(StringDecoder._se_v1("").intern());
    appVersionMode = jsonObj.optString(StringDecoder._se_v1("").intern());
    extra = jsonObj.optString(StringDecoder._se_v1("").intern());
    bundleId = jsonObj.optString(StringDecoder._se_v1("").intern());
    buildNumber = jsonObj.optString(StringDecoder._se_v1("").intern());
    appChannel = jsonObj.optString(StringDecoder._se_v1("").intern());
  }

  /**
   * 用于判断是否发生改变
   */
  public boolean hasChanged(@NotNull UserMetaRecord other) {
    // Short-circuits: with equal appId and bundleId but a different uin, it returns true without
    // comparing the version fields.
    return hasAppChanged(other) || hasDeviceChanged(other) || hasVersionChanged(other);
  }

  public final boolean hasVersionChanged(@NotNull UserMetaRecord other) {
    return !TextUtils.equals(appVersionMode, other.appVersionMode)
        || !TextUtils.equals(appVersion, other.appVersion)
        || !TextUtils.equals(sdkVersion, other.sdkVersion)
        || !TextUtils.equals(buildNumber, other.buildNumber)
        || !TextUtils.equals(appChannel, other.appChannel);
  }

  public final boolean hasAppChanged(@NotNull UserMetaRecord other) {
    return !TextUtils.equals(appId, other.appId)
        || !TextUtils.equals(bundleId, other.bundleId);
  }

  /**
   * Compares only uin and uniqueId; deviceId, deviceName and model play no part.
   */
  public final boolean hasDeviceChanged(@NotNull UserMetaRecord other) {
    return !TextUtils.equals(uin, other.uin)
        || !TextUtils.equals(uniqueId, other.uniqueId);
  }

  /**
   * Copies every field by reference, tag included; a null source leaves this record unchanged.
   */
  public void copyFrom(UserMetaRecord userMeta) {
    if (userMeta == null) {
      return;
    }
    tag = userMeta.tag;
    extra = userMeta.extra;
    appId = userMeta.appId;
    appKey = userMeta.appKey;
    appVersion = userMeta.appVersion;
    sdkVersion = userMeta.sdkVersion;
    appVersionMode = userMeta.appVersionMode;
    uin = userMeta.uin;
    uniqueId = userMeta.uniqueId;
    model = userMeta.model;
    deviceId = userMeta.deviceId;
    deviceName = userMeta.deviceName;
    bundleId = userMeta.bundleId;
    buildNumber = userMeta.buildNumber;
    appChannel = userMeta.appChannel;
  }
}
