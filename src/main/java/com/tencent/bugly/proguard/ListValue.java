package com.tencent.bugly.proguard;

/** A decoded struct: its fields in wire order, under its tag. */
public final class ListValue extends TypedValue2 {
    public TypedValue2[] fields;

    public ListValue(TypedValue2[] fields, int tag) {
        super(tag);
        this.fields = fields;
    }

    public TypedValue2[] getFields() {
        return this.fields;
    }
}
