package com.tencent.tpns.mqttchannel.api;

import com.tencent.tpns.mqttchannel.core.common.inf.IMqttCallback;

/** The callers' form of {@link IMqttCallback}. */
public abstract class OnMqttCallback implements IMqttCallback {
    @Override
    public abstract void callback(int code, String message);
}
