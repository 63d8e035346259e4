package com.tencent.bugly.proguard;

/**
 * A tag/value struct of the monitor's binary packets: it writes its fields to a JceEncoder under
 * their tags and reads them back from a JceDecoder.
 */
public abstract class JceStruct implements java.io.Serializable, Cloneable {
    public abstract void writeTo(JceEncoder encoder);

    public abstract void readFrom(JceDecoder decoder);

    public void display(StringBuilder builder, int level) {
    }

    public byte[] toByteArray() {
        JceEncoder encoder = new JceEncoder();
        writeTo(encoder);
        return encoder.toByteArray();
    }
}
