package com.tencent.bugly.proguard;

/** The keys a pending record is stored and looked up under. */
public class RecordMeta {
    public String primaryKey = "";
    public String secondaryKey = "";
    public String description = "";
    public String category = "";
    public String label = "";
    public String filterKey = "";
}
