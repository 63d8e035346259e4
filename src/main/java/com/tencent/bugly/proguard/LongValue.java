package com.tencent.bugly.proguard;

public final class LongValue extends DecodedInt {
    public long value;

    public LongValue(long value, int tag) {
        super(tag);
        this.value = value;
    }

    @Override
    public Number numberValue() {
        return this.value;
    }

    public long getValue() {
        return this.value;
    }
}
