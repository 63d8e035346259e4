package com.tencent.tpns.mqttchannel.api;

/** The MQTT connection's state: connected, subscribed to the device's topic, or neither. */
public enum MqttConnectState {
    CONNECTED,
    SUBTOPICS,
    UNKOWN
}
