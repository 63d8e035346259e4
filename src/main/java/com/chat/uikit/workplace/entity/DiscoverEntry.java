package com.chat.uikit.workplace.entity;

/** One entry of the discover list: the screen it opens (key, or kind with url). */
public class DiscoverEntry {
    public String key;
    public String title;
    public String kind;
    public int enabled;
    public String url;
}
