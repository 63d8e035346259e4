/*
 * Wraps one decoded int and its tag; numberValue and getValue both return the same mutable field.
 */
package com.tencent.bugly.proguard;

public final class IntValue extends DecodedInt {
    public int value;

    public IntValue(int value, int tag) {
        super(tag);
        this.value = value;
    }

    @Override
    public Number numberValue() {
        return this.value;
    }

    public int getValue() {
        return this.value;
    }
}
