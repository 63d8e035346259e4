/*
 * Reads the MQTT settings from stored preferences, with keep-alive defaulting to 270 seconds and
 * the alarm switch defaulting to true; the setter writes the same key the getter reads.
 */
package com.tencent.tpns.mqttchannel.api;

import android.content.Context;

import com.tencent.tpns.baseapi.XGApiConfig;
import com.tencent.tpns.baseapi.base.PushPreferences;

/** The MQTT connection's settings: the app's access id, the keep-alive interval and alarm switch. */
public class MqttConfig {
    static final String KEEP_ALIVE_KEY = "mqtt_keep_alive_seconds";
    static final String ALARM_ENABLED_KEY = "mqtt_alarm_enabled";
    /** Seconds between keep-alive pings. */
    public static final int DEFAULT_KEEP_ALIVE_INTERVAL = 270;

    public static long getAccessId(Context context) {
        return XGApiConfig.getAccessId(context);
    }

    public static int getAlarmManagerKeepAliveInterval(Context context) {
        // Returns the stored value as it is, with no range check; IMqttServiceImpl passes it on as
        // the MQTT keep-alive interval.
        return PushPreferences.getInt(context, KEEP_ALIVE_KEY, DEFAULT_KEEP_ALIVE_INTERVAL);
    }

    public static void setAlarmManagerKeepAliveInterval(Context context, int seconds) {
        PushPreferences.putInt(context, KEEP_ALIVE_KEY, seconds);
    }

    public static Boolean isEnabledAlarmManager(Context context) {
        return PushPreferences.getBoolean(context, ALARM_ENABLED_KEY, true);
    }
}
