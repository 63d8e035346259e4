package com.tencent.android.tpush.stat.event;

/** Facts common to every stat event: the app's distribution channel. */
public class Event {
    public static String channel = "";
}
