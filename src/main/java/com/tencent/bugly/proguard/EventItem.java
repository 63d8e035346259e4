package com.tencent.bugly.proguard;

/** An element of EventListStruct's list: a struct with no fields of its own. */
public class EventItem extends JceStruct {
    @Override
    public void writeTo(JceEncoder encoder) {
    }

    @Override
    public void readFrom(JceDecoder decoder) {
    }
}
