package com.tencent.bugly.proguard;

/** A decoded list: its elements in order, under its tag. */
public final class DecodedList extends TypedValue2 {
    public TypedValue2[] items;

    public DecodedList(TypedValue2[] items, int tag) {
        super(tag);
        this.items = items;
    }

    public TypedValue2[] getItems() {
        return this.items;
    }
}
