/*
 * Keeps the push SDK's identifiers (access id and token, channel id, device id and several values
 * derived from it) in static fields and resolves each one lazily on first use. A getter tries its
 * cached field first, then cloud configuration from CloudManager, then PushPreferences, then
 * manifest metadata read through CommonHelper.getMetaData, then a value wrapped around
 * getDeviceId, and finally a fixed default, caching the result. Setters update the field and
 * persist it, so later getters return the new value without another lookup. A separate enabled
 * flag is stored with a timestamp and treated as off once that timestamp is more than an hour old.
 */
package com.tencent.tpns.baseapi.core;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.PushPreferences;
import com.tencent.tpns.baseapi.base.device.GuidInfoManager;
import com.tencent.tpns.baseapi.base.util.CloudManager;
import com.tencent.tpns.baseapi.base.util.CommonHelper;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.base.util.PushMd5Pref;
import com.tencent.tpns.baseapi.base.util.TTask;
import com.tencent.tpns.baseapi.base.util.Util;
import com.tencent.tpns.baseapi.core.hex.EndpointRegistry;

import java.net.URL;

public class PushIdentityStore {
    /**
     * Cache for getLogId; setDeviceId sets it back to null so it is rebuilt around the new device
     * id.
     */
    private static String logId = null;

    /**
     * A value of -1 means unresolved, so getAccessId repeats the preference and metadata lookup on
     * every call until a real id is found.
     */
    private static volatile long accessId = -1;

    /**
     * Also uses -1 as unresolved; unlike accessId it is filled only from manifest metadata and is
     * never persisted.
     */
    private static volatile long channelId = -1;

    private static String deviceId = null;

    private static String statId = null;

    private static String customId = null;

    private static String customTag = null;

    private static String deviceTag = null;

    private static String uniqueId = null;

    /**
     * Null or empty means unresolved; getAccessToken reloads from preferences and metadata while
     * it stays that way.
     */
    private static volatile String accessToken = "";

    /**
     * Passed as the default to PushMd5Pref.getInt, so when nothing is stored a call returns the
     * previously read value, or -1 on the first read.
     */
    private static int pkgFlag = -1;

    /**
     * With a null context the cached value comes back as is, possibly -1; otherwise lookup runs
     * cache, preferences, then manifest metadata, and the result is logged as an error if still
     * -1.
     */
    public static synchronized long getAccessId(Context context) {
        if (null == context) {
            return accessId;
        }

        if (-1 != accessId) {
            return accessId;
        }

        // Preferences are checked before metadata, so an id saved by setAccessId takes priority
        // over the manifest.
        accessId = PushPreferences.getLong(context, StringDecoder._se_v1("").intern(), -1);
        if (-1 == accessId) {
            Object meta_obj = CommonHelper.getMetaData(context, StringDecoder._se_v1("").intern(), null);
            String meta = meta_obj != null ? meta_obj.toString() : null;

            if (meta != null) {
                try {
                    // Metadata such as "123" parses to 123; non-numeric text throws, is logged,
                    // and leaves the id at -1.
                    accessId = Long.valueOf(meta);
                } catch (Throwable throwable) {
                    Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), throwable);

                    accessId = -1;
                }
            }
        }

        if (-1 == accessId) {
            Logger.e("", StringDecoder._se_v1("").intern());
        }

        return accessId;
    }

    public static synchronized void setAccessId(final Context context, final long accessIdValue) {
        if (context == null) {
            Logger.e("", "");
            return;
        }

        // getAccessId may load the id from preferences or metadata first, so even the first call
        // compares against the stored id and clears guid info only when the id actually changes.
        if (accessIdValue != getAccessId(context)) {
            GuidInfoManager.clearGuidInfo(context);
        }

        accessId = accessIdValue;
        // The field is set before the write is queued; getAccessId returns the field first, so
        // callers see the new id even before CommonWorkingThread runs the write.
        CommonWorkingThread.getInstance().execute(new TTask() {
            @Override
            public void TRun() {
                PushPreferences.putLong(context, StringDecoder._se_v1("").intern(), accessIdValue);
            }
        });
    }

    public static synchronized void setAccessToken(final Context context, final String token) {
        // A null context or token is logged and ignored, leaving the cached token unchanged.
        if (context == null || token == null) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }

        if (accessToken != token) {
            accessToken = token;
            // The preference write runs on the worker thread, while getAccessToken already returns
            // the updated field.
            CommonWorkingThread.getInstance().execute(new TTask() {
                @Override
                public void TRun() {
                    PushPreferences.putString(context, StringDecoder._se_v1("").intern(), token);
                }
            });
        }
    }

    /**
     * Exceptions from the write are logged, not thrown; isFlagSet reads this value back with a
     * default of false.
     */
    public static void setFlag(Context context, boolean flag) {
        try {
            PushPreferences.putBoolean(context, StringDecoder._se_v1("").intern(), flag);
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    public static synchronized String getAccessToken(Context context) {
        if (!Util.isNullOrEmptyString(accessToken)) {
            return accessToken;
        }

        // The preference default is null, so when neither preferences nor metadata hold a value
        // the method can return null as well as an empty string.
        accessToken = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
        if (Util.isNullOrEmptyString(accessToken)) {
            Object meta_obj = CommonHelper.getMetaData(context, StringDecoder._se_v1("").intern(), null);
            if (meta_obj != null) {
                accessToken = meta_obj.toString();
            }
        }

        if (Util.isNullOrEmptyString(accessToken)) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        return accessToken;
    }

    public static void setDeviceId(Context context, String value) {
        // The comparison uses the effective device id, including region or default fallbacks, so
        // setting the value already in use does nothing.
        if (!TextUtils.isEmpty(value) && !value.equals(getDeviceId(context))) {
            // Changing the device id resets this stored long to 0, as saveDeviceKey does when its
            // key changes.
            PushPreferences.putLong(context, StringDecoder._se_v1("").intern(), 0);
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            deviceId = value;
            // cached values derived from the previous value are rebuilt on next access
            statId = null;
            customId = null;
            logId = null;
            deviceTag = null;
            PushPreferences.putString(context, StringDecoder._se_v1("").intern(), value);
        }
    }

    /**
     * Resolution order is cache, preferences, metadata under the same key, a region domain chosen
     * from the stored or manifest endpoint, then a fixed default; whatever is found is cached in
     * the field.
     */
    public static String getDeviceId(Context context) {
        final String logTag = StringDecoder._se_v1("").intern();
        final String domainEndPointKey = StringDecoder._se_v1("").intern();
        final String deviceIdKey = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PushPreferences.getString(context, deviceIdKey, null);
        }
        if (TextUtils.isEmpty(deviceId)) {
            Object obj = CommonHelper.getMetaData(context, deviceIdKey, null);
            if (obj != null) {
                deviceId = obj.toString();
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            try {

                // The endpoint comes from preferences first and from metadata only when the
                // preference is empty.
                String endPoint = PushPreferences.getString(context, domainEndPointKey, null);
                if (TextUtils.isEmpty(endPoint)) {
                    Object obj = CommonHelper.getMetaData(context, domainEndPointKey, null);
                    if (obj != null) {
                        endPoint = obj.toString();
                    }
                }

                if (!TextUtils.isEmpty(endPoint)) {
                    // The second region's marker is tested first, so an endpoint containing both
                    // markers maps to the second region's domain.
                    if (endPoint.contains(EndpointRegistry.ServerRegion.SECOND_REGION.getMarker())) {
                        deviceId = EndpointRegistry.ServerRegion.SECOND_REGION.getDomain();
                    } else if (endPoint.contains(EndpointRegistry.ServerRegion.THIRD_REGION.getMarker())) {
                        deviceId = EndpointRegistry.ServerRegion.THIRD_REGION.getDomain();
                    } else {
                        // An endpoint matching neither marker is logged and leaves the device id
                        // empty for the default below.
                        Logger.w(logTag, StringDecoder._se_v1("").intern() + endPoint);
                    }
                }
            } catch (Throwable e) {
                Logger.w(logTag, StringDecoder._se_v1("").intern() + e.toString());
            }
        }
        // The default is cached only in memory, not written to preferences, and is kept until
        // setDeviceId supplies a different value.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = StringDecoder._se_v1("").intern();
        }
        return deviceId;
    }

    /**
     * An empty key is ignored; otherwise the key is stored, and when it differs from the key
     * buildGuidKey currently computes, the same stored long as in setDeviceId is reset to 0.
     */
    public static void saveDeviceKey(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String guidKey = buildGuidKey(context);
        if (guidKey != null && !guidKey.equals(key)) {
            PushPreferences.putLong(context, StringDecoder._se_v1("").intern(), 0);
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        PushPreferences.putString(context, StringDecoder._se_v1("").intern(), key);
    }

    /**
     * Computed fresh on each call: a cloud guid wrapped in fixed affixes wins, then a stored
     * preference value, then a value wrapped around getDeviceId, then a fixed default.
     */
    public static String buildGuidKey(Context context) {
        String guid = CloudManager.getInstance(context).getGuid();
        String key = !TextUtils.isEmpty(guid) ? StringDecoder._se_v1("").intern() + guid + StringDecoder._se_v1("").intern() : "";

        if (TextUtils.isEmpty(key)) {
            key = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
            if (!TextUtils.isEmpty(key)) {
                try {
                    // A stored value that parses as a URL contributes only its host; if the host
                    // is empty the raw stored text is kept as the key.
                    URL u = new URL(key);
                    if (!TextUtils.isEmpty(u.getHost())) {
                        key = StringDecoder._se_v1("").intern() + u.getHost() + StringDecoder._se_v1("").intern();
                    }
                } catch (Throwable e) {
                    // A stored value that is not a valid URL is dropped so the device id fallback
                    // applies.
                    key = null;
                }
            }
        }

        if (TextUtils.isEmpty(key)) {
            key = StringDecoder._se_v1("").intern() + getDeviceId(context) + StringDecoder._se_v1("").intern();
        }

        if (TextUtils.isEmpty(key)) {
            key = StringDecoder._se_v1("").intern();
        }

        return key;
    }

    /**
     * An empty value or one equal to the current effective value is ignored; otherwise it is
     * cached and persisted.
     */
    public static void setStatId(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        if (value.equals(getStatId(context))) {
            return;
        }

        statId = value;
        PushPreferences.putString(context, StringDecoder._se_v1("").intern(), value);
    }

    /**
     * Order is cloud stat value, preferences, device id, default; because the cloud value is
     * checked before preferences, a value saved by setStatId is read back after a restart only
     * when the cloud has none.
     */
    public static String getStatId(Context context) {
        if (TextUtils.isEmpty(statId)) {
            String cloudStatId = CloudManager.getInstance(context).getStat();
            statId = !TextUtils.isEmpty(cloudStatId) ? StringDecoder._se_v1("").intern() + cloudStatId + StringDecoder._se_v1("").intern() : statId;
        }

        if (TextUtils.isEmpty(statId)) {
            statId = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
        }

        if (TextUtils.isEmpty(statId)) {
            statId = StringDecoder._se_v1("").intern() + getDeviceId(context) + StringDecoder._se_v1("").intern();
        }

        if (TextUtils.isEmpty(statId)) {
            statId = StringDecoder._se_v1("").intern();
        }

        return statId;
    }

    public static void setCustomId(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        if (value.equals(getCustomId(context))) {
            return;
        }

        customId = value;
        PushPreferences.putString(context, StringDecoder._se_v1("").intern(), value);
    }

    /**
     * Follows the same order as getStatId and is also built from CloudManager's stat value, using
     * this method's own affixes and preference key.
     */
    public static String getCustomId(Context context) {
        if (TextUtils.isEmpty(customId)) {
            String cloudstatId = CloudManager.getInstance(context).getStat();
            customId = !TextUtils.isEmpty(cloudstatId) ? StringDecoder._se_v1("").intern() + cloudstatId + StringDecoder._se_v1("").intern() : customId;
        }

        if (TextUtils.isEmpty(customId)) {
            customId = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
        }

        if (TextUtils.isEmpty(customId)) {
            customId = StringDecoder._se_v1("").intern() + getDeviceId(context) + StringDecoder._se_v1("").intern();
        }

        if (TextUtils.isEmpty(customId)) {
            customId = StringDecoder._se_v1("").intern();
        }

        return customId;
    }

    public static void setCustomTag(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        if (value.equals(getCustomTag(context))) {
            return;
        }

        customTag = value;
        PushPreferences.putString(context, StringDecoder._se_v1("").intern(), value);
    }

    /**
     * Built from CloudManager's custom value, then preferences, then the device id, then a
     * default, and cached in customTag.
     */
    public static String getCustomTag(Context context) {
        if (TextUtils.isEmpty(customTag)) {
            String cloudTag = CloudManager.getInstance(context).getCustom();
            customTag = !TextUtils.isEmpty(cloudTag) ? StringDecoder._se_v1("").intern() + cloudTag + StringDecoder._se_v1("").intern() : customTag;
        }

        if (TextUtils.isEmpty(customTag)) {
            customTag = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
        }

        if (TextUtils.isEmpty(customTag)) {
            customTag = StringDecoder._se_v1("").intern() + getDeviceId(context) + StringDecoder._se_v1("").intern();
        }

        if (TextUtils.isEmpty(customTag)) {
            customTag = StringDecoder._se_v1("").intern();
        }

        return customTag;
    }

    /**
     * Writes the preference without touching the customTag field, so a tag already cached keeps
     * being returned by getCustomTag in this process; empty or null tags are not filtered here.
     */
    public static void saveCustomTag(Context context, String tag) {
        PushPreferences.putString(context, StringDecoder._se_v1("").intern(), tag);
    }

    /**
     * Has no preference step: the cloud log value is tried, then the device id, then a default.
     */
    public static String getLogId(Context context) {
        if (TextUtils.isEmpty(logId)) {
            String cloudLogId = CloudManager.getInstance(context).getLog();
            logId = !TextUtils.isEmpty(cloudLogId) ? StringDecoder._se_v1("").intern() + cloudLogId + StringDecoder._se_v1("").intern() : logId;
        }

        if (TextUtils.isEmpty(logId)) {
            logId = StringDecoder._se_v1("").intern() + getDeviceId(context) + StringDecoder._se_v1("").intern();
        }

        if (TextUtils.isEmpty(logId)) {
            logId = StringDecoder._se_v1("").intern();
        }

        return logId;
    }

    /**
     * Depends only on the device id and is rebuilt after setDeviceId clears the field.
     */
    public static String getDeviceTag(Context context) {
        if (TextUtils.isEmpty(deviceTag)) {
            String id = getDeviceId(context);
            deviceTag = StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern();
        }

        return deviceTag;
    }

    /**
     * Resolves the same way as buildGuidKey, but the result is cached; no method in this class
     * resets uniqueId, including setDeviceId.
     */
    public static String getUniqueId(Context context) {
        if (TextUtils.isEmpty(uniqueId)) {
            String guid = CloudManager.getInstance(context).getGuid();
            String key = !TextUtils.isEmpty(guid) ? StringDecoder._se_v1("").intern() + guid + StringDecoder._se_v1("").intern() : "";
            if (TextUtils.isEmpty(key)) {
                key = PushPreferences.getString(context, StringDecoder._se_v1("").intern(), null);
                if (!TextUtils.isEmpty(key)) {
                    try {
                        URL u = new URL(key);
                        if (!TextUtils.isEmpty(u.getHost())) {
                            key = StringDecoder._se_v1("").intern() + u.getHost() + StringDecoder._se_v1("").intern();
                        }
                    } catch (Throwable e) {
                        key = null;
                    }
                }
            }

            if (TextUtils.isEmpty(key)) {
                key = StringDecoder._se_v1("").intern() + getDeviceId(context) + StringDecoder._se_v1("").intern();
            }

            // A null key, left by a stored value that failed URL parsing, falls back to the
            // default here.
            uniqueId = Util.isNullOrEmptyString(key) ? StringDecoder._se_v1("").intern() : key;
        }

        return uniqueId;
    }

    /**
     * Returns false when the flag was never written or the read throws.
     */
    public static boolean isFlagSet(Context context) {
        boolean isSet = false;
        try {
            isSet = PushPreferences.getBoolean(context, StringDecoder._se_v1("").intern(), false);
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
        return isSet;
    }

    /**
     * Reads only manifest metadata, not preferences, and logs at debug level when no channel id is
     * found.
     */
    public static synchronized long getChannelId(Context context) {
        if (null == context) {
            return channelId;
        }

        if (-1 != channelId) {
            return channelId;
        }

        if (-1 == channelId) {
            Object meta_obj = CommonHelper.getMetaData(context, StringDecoder._se_v1("").intern(), null);
            String meta = meta_obj != null ? meta_obj.toString() : null;

            if (meta != null) {
                try {
                    // A fixed substring is removed before parsing, so metadata is parsed only
                    // after that text is stripped; parse failures leave -1.
                    meta = meta.replace(StringDecoder._se_v1("").intern(), "");
                    channelId = Long.valueOf(meta);
                } catch (Throwable throwable) {
                    Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), throwable);

                    channelId = -1;
                }
            }
        }

        if (-1 == channelId) {
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        return channelId;
    }

    /**
     * A null context, a read failure, or an unset value (-1) all count as set; only a stored 0
     * gives false. The key is the package name plus a fixed suffix, so each package has its own
     * flag.
     */
    public static boolean isPkgFlagSet(Context context) {
        if (context == null) {
            return true;
        }

        try {
            pkgFlag = PushMd5Pref.getInt(context, context.getPackageName() + StringDecoder._se_v1("").intern(), pkgFlag);
        } catch (Throwable e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return true;
        }

        if (pkgFlag != 0) {
            return true;
        }

        return false;
    }

    /**
     * Stores the flag together with the current time; isEnabled honours the flag only while that
     * time is within the last hour.
     */
    public static void markEnabled(Context context) {
        long now = System.currentTimeMillis();
        try {
            PushPreferences.putBoolean(context, StringDecoder._se_v1("").intern(), true);
            PushPreferences.putLong(context, StringDecoder._se_v1("").intern(), now);
        } catch (Throwable t) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + t.getMessage());
        }
    }

    public static void clearEnabled(Context context) {
        try {
            PushPreferences.putBoolean(context, StringDecoder._se_v1("").intern(), false);
            // A timestamp of 0 also makes isExpired return true, so the flag reads as off even if
            // the boolean write were lost.
            PushPreferences.putLong(context, StringDecoder._se_v1("").intern(), 0L);
        } catch (Throwable t) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + t.getMessage());
        }
    }

    public static boolean isEnabled(Context context) {
        // the enabled state lapses one hour after it was last marked
        if (isExpired(context)) {
            return false;
        }

        // A failed read counts as disabled.
        boolean enabled = false;
        try {
            enabled = PushPreferences.getBoolean(context, StringDecoder._se_v1("").intern(), false);
        } catch (Throwable t) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + t.getMessage());
        }
        return enabled;
    }

    /**
     * Expired when more than 3,600,000 ms have passed since the stored time; marked at T, a check
     * at T+3,600,000 is still valid and T+3,600,001 is expired. A missing timestamp (0) or a read
     * failure counts as expired, and a stored time later than now gives a negative difference and
     * counts as valid.
     */
    private static boolean isExpired(Context context) {
        boolean isExpired = true;
        try {
            long validityTime = PushPreferences.getLong(context, StringDecoder._se_v1("").intern(), 0L);
            long currentTime = System.currentTimeMillis();
            isExpired = currentTime - validityTime > 60 * 60 * 1000;
        } catch (Throwable t) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + t.getMessage());
        }
        return isExpired;
    }
}
