/*
 * Wraps a list of ReportInfo for Jce serialization: writeTo writes the list at tag 0, and readFrom
 * reads it back from tag 0 as a required field.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public final class ItemListStruct extends JceStruct implements Cloneable {
    public static ArrayList<ReportInfo> defaultItems = null;
    public ArrayList<ReportInfo> items = null;

    public ItemListStruct() {
    }

    public ItemListStruct(ArrayList<ReportInfo> items) {
        this.items = items;
    }

    @Override
    public void readFrom(JceDecoder jceInputStream) {
        // The prototype list given to the decoder holds one ReportInfo. It is built on the first
        // read and kept in a static field that all instances share.
        if (defaultItems == null) {
            defaultItems = new ArrayList<>();
            ReportInfo reportInfo = new ReportInfo();
            defaultItems.add(reportInfo);
        }
        this.items = (ArrayList) jceInputStream.read((Object) defaultItems, 0, true);
    }

    @Override
    public void writeTo(JceEncoder jceOutputStream) {
        jceOutputStream.writeCollection(this.items, 0);
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }
}
