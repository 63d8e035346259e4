/*
 * Holds a mutable float together with the index handed to DecodedInt, and exposes the float boxed
 * as a Number through numberValue.
 */
package com.tencent.bugly.proguard;

public class FloatNumericItem extends DecodedInt {
    public float value;

    public FloatNumericItem(float value, int index) {
        super(index);
        this.value = value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public Number numberValue() {
        return Float.valueOf(this.value);
    }

    public float getValue() {
        return this.value;
    }
}
