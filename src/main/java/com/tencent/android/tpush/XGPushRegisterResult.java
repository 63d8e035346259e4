/*
 * Immutable token and access id built by XGPushBaseReceiver from a register broadcast. The token
 * is null when registration failed.
 */
package com.tencent.android.tpush;

/** A registration result handed to {@link XGPushBaseReceiver#onRegisterResult}. */
public class XGPushRegisterResult {
    private final String token;
    private final long accessId;

    public XGPushRegisterResult(String token, long accessId) {
        this.token = token;
        this.accessId = accessId;
    }

    public String getToken() {
        return token;
    }

    public long getAccessId() {
        return accessId;
    }
}
