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
    public void a(oa_2 jceInputStream) {
        this.name = jceInputStream.b(0, true);
        if (valuesTemplate == null) {
            (valuesTemplate = new ArrayList<>()).add("");
        }
        this.values = (ArrayList) jceInputStream.a((Object) valuesTemplate, 1, false);
    }

    @Override
    public void a(pa_2 jceOutputStream) {
        jceOutputStream.a(this.name, 0);
        if (this.values != null) {
            jceOutputStream.a(this.values, 1);
        }
    }

    @Override
    public void a(StringBuilder sb, int i) {
    }

}
