package com.tencent.tpns.mqttchannel.core.common.inf;

/** The result of an MQTT operation: 0 or more on success (a negative code on failure) and a message. */
public interface IMqttCallback {
    void callback(int code, String message);
}
