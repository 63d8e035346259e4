package com.tencent.bugly.proguard;

/** A decoded byte array under its tag. */
public final class DecodedBytes extends TypedValue2 {
    public byte[] value;

    public DecodedBytes(byte[] value, int tag) {
        super(tag);
        this.value = value;
    }

    public byte[] getValue() {
        return this.value;
    }
}
