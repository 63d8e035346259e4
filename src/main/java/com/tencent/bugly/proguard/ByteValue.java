/*
 * Wraps a mutable byte together with a tag handed to DecodedInt, and reports it as a boxed Byte
 * through numberValue.
 */
package com.tencent.bugly.proguard;

public final class ByteValue extends DecodedInt {

    public byte value;

    public ByteValue(byte b, int tag) {
        super(tag);
        this.value = b;
    }

    public void setValue(byte b) {
        this.value = b;
    }

    @Override
    public Number numberValue() {
        return this.value;
    }

    public byte getValue() {
        return this.value;
    }
}
