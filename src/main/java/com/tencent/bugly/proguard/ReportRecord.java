/*
 * Holds one report's device, package and message fields, plus a string map of extras. Setters
 * return this so a record can be filled in one chain, and getters read the same fields back.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

public class ReportRecord {

    public String version;
    public String packageName;
    public String model;
    public String os;
    public int type;
    public String message;
    public int count;
    public int code1;
    /**
     * Starts as an empty HashMap, so callers can read it without a null check even when setExtras
     * was never called.
     */
    public Map<String, String> extras;
    public long timestamp;

    /**
     * Only extras gets a value here; the strings stay null and the numbers stay zero until their
     * setters run.
     */
    public ReportRecord() {
        this.extras = new HashMap<>();
    }

    public ReportRecord setCode(int code1) {
        this.code1 = code1;
        return this;
    }

    public ReportRecord setTimestamp(long timestamp1) {
        this.timestamp = timestamp1;
        return this;
    }

    public ReportRecord setOs(String os2) {
        this.os = os2;
        return this;
    }

    /**
     * A null argument keeps the current map. Otherwise the caller's map itself is stored, so later
     * changes to it show up in the record.
     */
    public ReportRecord setExtras(Map<String, String> extras) {
        if (extras != null)
            this.extras = extras;
        return this;
    }

    public String getOs() {
        return this.os;
    }

    public ReportRecord setType(int type1) {
        this.type = type1;
        return this;
    }

    public ReportRecord setVersion(String version1) {
        this.version = version1;
        return this;
    }

    public String getVersion() {
        return this.version;
    }

    public ReportRecord setCount(int count) {
        this.count = count;
        return this;
    }

    public ReportRecord setModel(String model) {
        this.model = model;
        return this;
    }

    public String getModel() {
        return this.model;
    }

    public int getCode() {
        return this.code1;
    }

    public ReportRecord setPackageName(String packageName2) {
        this.packageName = packageName2;
        return this;
    }

    public int getType() {
        return this.type;
    }

    public ReportRecord setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getCount() {
        return this.count;
    }

    public String getMessage() {
        return this.message;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

}
