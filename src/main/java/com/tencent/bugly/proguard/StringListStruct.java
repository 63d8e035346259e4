/*
 * Jce-serializable pair of a required name at tag 0 and an optional string list at tag 1. writeTo
 * omits tag 1 when values is null, and readFrom marks tag 1 optional, so such a struct reads back
 * with the name intact.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public final class StringListStruct extends JceStruct implements Cloneable {

    // element type template used when reading the list
    public static ArrayList<String> valuesTemplate;

    public String name = null;
    public ArrayList<String> values = null;

    public StringListStruct() {
        this.name = "";
        this.values = null;
    }

    public StringListStruct(String name, ArrayList<String> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public void readFrom(JceDecoder jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        // The template holds one empty string so the decoder can tell the element type; it is
        // built on first read and shared by all instances.
        if (valuesTemplate == null) {
            (valuesTemplate = new ArrayList<>()).add("");
        }
        this.values = (ArrayList) jceInputStream.read((Object) valuesTemplate, 1, false);
    }

    @Override
    public void writeTo(JceEncoder jceOutputStream) {
        jceOutputStream.writeObject(this.name, 0);
        if (this.values != null) {
            jceOutputStream.writeObject(this.values, 1);
        }
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

}
