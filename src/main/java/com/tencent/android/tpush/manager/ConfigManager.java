package com.tencent.android.tpush.manager;

import com.tencent.tpns.mqttchannel.core.common.inf.IMqttCallback;
import com.tencent.tpns.mqttchannel.core.services.IMqttServiceImpl;

/**
 * The push service's running parts: its MQTT client and the upkeep of the connection, which the
 * server may stop for a time window ({@code updater.cancel}).
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public final IMqttServiceImpl mqttClient = new IMqttServiceImpl();
    public final Updater updater = new Updater();

    protected ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public class Updater {
        /** Stops the connection's upkeep: the client disconnects and stays so until asked to connect. */
        public void cancel(IMqttCallback callback) {
            mqttClient.disconnect(callback);
        }
    }
}
