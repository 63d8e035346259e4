/*
 * Builds the device portion of a statistics report. A single static DeviceSnapshot holds values
 * that do not change during the process: display metrics, app version, SIM operator, locale,
 * storage and memory figures. It is created on the first DeviceReport construction. Each
 * DeviceReport instance adds its own network type and stat id. report then lets the snapshot fill
 * a fresh JSON object, chosen by whether a thread is given, and attaches it to the caller's JSON.
 */
package com.tencent.android.tpush.stat.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.stat.StatManager;
import com.tencent.android.tpush.stat.event.Event;
import com.tencent.tpns.dataacquisition.CustomDeviceInfos;
import com.tencent.tpns.dataacquisition.DeviceInfos;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息快照，写入上报 JSON。
 */
public class DeviceReport {

    private static StatLogger logger = AttaEvent.getLogger();

    /**
     * Created once per process by getSnapshot. The accessId of the first construction is kept for
     * all later reports.
     */
    static DeviceSnapshot snapshot;

    /**
     * Attached to the report only when it holds at least one entry.
     */
    private static JSONObject extraInfo = new JSONObject();

    /**
     * Left null when the constructor's lookups throw; report then omits the network type and puts
     * a null stat id.
     */
    Integer networkType = null;
    String statId = null;

    /**
     * Synchronized so that only one snapshot is ever built. It is built from the application
     * context, not the caller's context.
     */
    static synchronized DeviceSnapshot getSnapshot(Context context, long accessId) {
        if (snapshot == null) {
            snapshot = new DeviceSnapshot(context.getApplicationContext(), accessId);
        }
        return snapshot;
    }

    /**
     * Fields are read once at construction, except those fill queries live each time: WiFi data,
     * process name, facility identity, token and SDK version.
     */
    static class DeviceSnapshot {
        DisplayMetrics displayMetrics;
        String appVersion;
        String simOperator;
        int sdkInt = Build.VERSION.SDK_INT;
        String manufacturer = Build.MANUFACTURER;
        String timeZoneId;
        String language = Locale.getDefault().getLanguage();
        String externalStorage;
        int extra = 0;
        String packageName = null;
        Context context = null;
        private String systemMemory = null;
        private String romMemory = null;
        long accessId = 0;
        private DeviceSnapshot(Context context, long accessId) {
            this.context = context.getApplicationContext();
            displayMetrics = DeviceInfos.getDisplayMetrics(this.context);
            appVersion = AttaEvent.getAppVersion(this.context, accessId);
            simOperator = CustomDeviceInfos.getSimOperator(this.context);
            timeZoneId = TimeZone.getDefault().getID();
            externalStorage = DeviceInfos.getExternalStorageInfo(this.context);
            this.packageName = this.context.getPackageName();
            this.systemMemory = DeviceInfos.getSystemMemory(this.context);
            this.romMemory = DeviceInfos.getRomMemory();
            this.accessId = accessId;
        }

        void fill(JSONObject entity, Thread thread) throws JSONException {
            // A null thread selects the fields for a plain device report. A non-null thread
            // selects the fields for a report tied to that thread, such as its name, memory and
            // identity values.
            if (thread == null) {
                // Resolution and density are each joined as one string with a decoded separator
                // between the two values.
                if (displayMetrics != null) {
                    entity.put(StringDecoder._se_v1("").intern(), Integer.toString(displayMetrics.widthPixels)
                            + StringDecoder._se_v1("").intern()
                            + Integer.toString(displayMetrics.heightPixels));
                    entity.put(StringDecoder._se_v1("").intern(), Float.toString(displayMetrics.xdpi)
                            + StringDecoder._se_v1("").intern()
                            + Float.toString(displayMetrics.ydpi));
                }

                // WiFi BSSID and SSID are included only when StatManager enables it, and only if
                // at least one value was put.
                if (StatManager.getInstance(context).isWifiInfoEnabled()) {
                    JSONObject obj = new JSONObject();
                    JsonUtil.putString(obj, StringDecoder._se_v1("").intern(), CustomDeviceInfos.getWiFiBBSID(context));
                    JsonUtil.putString(obj, StringDecoder._se_v1("").intern(), CustomDeviceInfos.getWiFiSSID(context));
                    if (obj.length() > 0) {
                        JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), obj.toString());
                    }
                }

                // Asks for at most 10 nearby WiFi entries and adds them as a serialized string
                // only when the array is non-empty.
                JSONArray wifiTopN = CustomDeviceInfos.getWifiTopN(context, 10);
                if (wifiTopN != null && wifiTopN.length() > 0) {
                    JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), wifiTopN.toString());
                }
            } else {
                JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), thread.getName());
                // Only the first part is reported, and only when the memory string splits into
                // exactly two parts; any other shape is skipped here but still sent whole below.
                if (AttaEvent.isNotBlank(systemMemory) && systemMemory.split(StringDecoder._se_v1("").intern()).length == 2) {
                    JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), systemMemory.split(StringDecoder._se_v1("").intern())[0]);
                }
                if (AttaEvent.isNotBlank(romMemory) && romMemory.split(StringDecoder._se_v1("").intern()).length == 2) {
                    JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), romMemory.split(StringDecoder._se_v1("").intern())[0]);
                }

                String facilityId = CustomDeviceInfos.getFacilityIdentity(context);
                entity.put(StringDecoder._se_v1("").intern(), facilityId);
                String channelId = XGPushConfig.getToken(context);
                JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), channelId);
            }
            String process = AttaEvent.getProcessName(context);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), process);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), Build.VERSION.RELEASE);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), appVersion);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), Event.channel);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), manufacturer);
            // The SDK version lookup runs only for a positive accessId.
            if (accessId > 0) {
                String xgSdkVersion = AttaEvent.getXgSdkVersion(context, accessId);
                JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), xgSdkVersion);
            }
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), Build.DISPLAY);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), Build.PRODUCT);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), Build.TAGS);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), Build.ID);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), Build.FINGERPRINT);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), Integer.toString(sdkInt));
            // Written as the number 1 in every report.
            entity.put(StringDecoder._se_v1("").intern(), 1);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), simOperator);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), language);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), timeZoneId);
            // Omitted while extra keeps its default of 0.
            if (extra != 0) {
                entity.put(StringDecoder._se_v1("").intern(), extra);
            }
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), externalStorage);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), Build.CPU_ABI);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), systemMemory);
            JsonUtil.putString(entity, StringDecoder._se_v1("").intern(), romMemory);
        }
    }

    /**
     * Lookup failures are logged rather than thrown, so a DeviceReport always constructs. The
     * snapshot may then stay null and the fields unset.
     */
    public DeviceReport(Context context, long accessId) {
        try {
            getSnapshot(context, accessId);
            this.networkType = DeviceInfos.getTelephonyNetworkType(context.getApplicationContext());
            this.statId = StatManager.getInstance(context).getStatId();
        } catch (Throwable t) {
            logger.exception(t);
        }
    }

    /**
     * Writes into the caller's JSON object and logs any JSONException instead of propagating it.
     */
    public void report(JSONObject json, Thread thread) {
        JSONObject content = new JSONObject();
        try {
            // Without a snapshot only the per-instance stat id and network type are written.
            if (snapshot != null) {
                snapshot.fill(content, thread);
            }
            JsonUtil.putString(content, StringDecoder._se_v1("").intern(), statId);
            if (networkType != null) {
                content.put(StringDecoder._se_v1("").intern(), networkType);
            }
            // With no thread the content is nested as a JSON object; with a thread it is stored as
            // its serialized string.
            if (thread == null) {
                json.put(StringDecoder._se_v1("").intern(), content);
            } else {
                json.put(StringDecoder._se_v1("").intern(), content.toString());
            }
            if (extraInfo != null && extraInfo.length() > 0) {
                json.put(StringDecoder._se_v1("").intern(), extraInfo);
            }
        } catch (Throwable t) {
            logger.exception(t);
        }
    }
}
