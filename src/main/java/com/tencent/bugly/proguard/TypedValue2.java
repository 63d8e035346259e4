/*
 * Base of a family of values, each tagged with an int type. Static factories pick one subclass for
 * each Java value kind. fromCache returns shared IndexValue instances for ids 0 to 255 instead of
 * allocating new ones.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class TypedValue2 {
    /**
     * The static block fills this once, with IndexValue(i) at index i, and every caller of
     * fromCache shares these entries.
     */
    public static IndexValue[] cache = new IndexValue[256];
    public int type;

    static {
        for (int i = 0; i < cache.length; i++) {
            cache[i] = new IndexValue(i);
        }
    }

    public TypedValue2(int type) {
        this.type = type;
    }

    public static TypedValue2 ofByte(byte value, int type) {
        return new ByteValue(value, type);
    }

    public static TypedValue2 ofDouble(double value, int type) {
        return new DoubleValue(value, type);
    }

    public static TypedValue2 ofFloat(float value, int type) {
        return new FloatNumericItem(value, type);
    }

    public static TypedValue2 fromCache(int id) {
        // Ids outside 0..255 throw ReportException with the id appended to the message. For
        // example, 300 fails, while 255 returns the last entry.
        if (id < 0 || id >= cache.length) {
            throw new ReportException(ConcatUtil.appendInt(StringDecoder._se_v1("").intern(), id));
        }
        return cache[id];
    }

    public static TypedValue2 ofInts(int value, int type) {
        return new IntValue(value, type);
    }

    public static TypedValue2 ofLong(long value, int type) {
        return new LongValue(value, type);
    }

    public static TypedValue2 ofString(String value, int type) {
        return new CodedMessage(value, type);
    }

    public static TypedValue2 ofShort(short value, int type) {
        return new ShortValue(value, type);
    }

    public static TypedValue2 ofBytes(byte[] value, int type) {
        return new DecodedBytes(value, type);
    }

    public static TypedValue2 ofArray(TypedValue2[] value, int type) {
        return new DecodedList(value, type);
    }

    public static TypedValue2 ofMap(TypedValue2[] keys, TypedValue2[] values, int type) {
        return new TwoChildNode(keys, values, type);
    }

    public static TypedValue2 ofList(TypedValue2[] value, int type) {
        return new ListValue(value, type);
    }

    public int getType() {
        return this.type;
    }

}
