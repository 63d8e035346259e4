package com.tencent.android.tpush;

/** A notification shown by the push client. */
public class XGPushShowedResult {
    private final long msgId;

    public XGPushShowedResult(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }
}
