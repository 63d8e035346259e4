package com.tencent.bugly.proguard;

/** The zero value under a tag (the wire's zero type carries no bytes). */
public final class IndexValue extends DecodedInt {
    public IndexValue(int tag) {
        super(tag);
    }

    @Override
    public Number numberValue() {
        return 0;
    }
}
