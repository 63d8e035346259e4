/*
 * Result codes as enum constants, each holding a number; getStr returns that number as text, so
 * the broadcast timeout gives "-1101".
 */
package com.tencent.android.tpush.common;

/** Result codes the push client reports. */
public enum ReturnCode {
    CODE_BROADCAST_TIMEOUT_WAITING_FOR_RESPONSE(-1101);

    private final int code;

    ReturnCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getStr() {
        return String.valueOf(code);
    }
}
