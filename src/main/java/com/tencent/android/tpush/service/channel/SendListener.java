package com.tencent.android.tpush.service.channel;

import com.tencent.android.tpush.service.protocol.RequestPacket;

/** The outcome of a request sent by {@link MqttSender}. */
public interface SendListener {
    void onSuccess(int code, String message, RequestPacket packet);

    void onError(int code, String message, RequestPacket packet);
}
