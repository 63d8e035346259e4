package com.tencent.tpns.mqttchannel.core.services.dispatch;

import com.tencent.tpns.mqttchannel.core.common.inf.IMqttCallback;

/** A connect (1) or disconnect (2) job for {@link MqttDispatchThread}; the newest one wins. */
public class MqttTask {
    public IMqttCallback callback;
    public int type;
    public long timestamp;
}
