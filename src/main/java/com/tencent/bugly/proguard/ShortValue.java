/*
 * Holds one decoded short with its tag; numberValue boxes it as a Short for generic callers.
 */
package com.tencent.bugly.proguard;

public final class ShortValue extends DecodedInt {
    public short value;

    public ShortValue(short value, int tag) {
        super(tag);
        this.value = value;
    }

    @Override
    public Number numberValue() {
        return this.value;
    }

    public short getValue() {
        return this.value;
    }
}
