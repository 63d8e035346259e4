/*
 * A two-string Jce struct: name is written at tag 0 and value at tag 1, and readFrom requires both
 * tags.
 */
package com.tencent.bugly.proguard;

/**
 * 描述key-value结构
 */
public final class KeyValueStruct extends JceStruct implements Cloneable {

    /**
     * 键
     */
    public String name = "";

    /**
     * 值
     */
    public String value = "";

    /**
     * Both fields keep their empty-string defaults.
     */
    public KeyValueStruct() {
    }

    public KeyValueStruct(String sKey, String sValue) {
        name = sKey;
        value = sValue;
    }

    /**
     * Produces no debug text.
     */
    @Override
    public void display(StringBuilder _ds, int _level) {

    }

    @Override
    public void readFrom(JceDecoder jceInputStream) {
        name = jceInputStream.readString(0, true);
        value = jceInputStream.readString(1, true);
    }

    @Override
    public void writeTo(JceEncoder jceOutputStream) {
        jceOutputStream.writeString(name, 0);
        jceOutputStream.writeString(value, 1);
    }
}
