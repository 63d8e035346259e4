package com.tencent.bugly.proguard;

/** A decoded number under its tag; each subclass keeps its own width. */
public abstract class DecodedInt extends TypedValue2 {
    public DecodedInt(int tag) {
        super(tag);
    }

    public abstract Number numberValue();
}
