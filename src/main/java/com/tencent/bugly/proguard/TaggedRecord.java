/*
 * Carries the outcome of an operation: a fixed code, a result label kept in BaseRecord where 0
 * means success, a description, and an optional name, payload and timestamp. One constructor sets
 * the label and description, and the other sets the name and payload. isValid and shouldCollect
 * both require success and a non-null payload.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;

public class TaggedRecord extends BaseRecord implements Serializable {

    public final int code;
    public String name;
    public Object data;
    public long timestamp;

    /**
     * label and desc are BaseRecord fields. This form leaves name and data null.
     */
    public TaggedRecord(int code, int label, String desc) {
        this.code = code;
        this.label = label;
        this.desc = desc;
    }

    /**
     * This form sets no label or description.
     */
    public TaggedRecord(int code, String name, Object data) {
        this.code = code;
        this.data = data;
        this.name = name;
    }

    /**
     * Uses an empty description rather than null.
     */
    public static TaggedRecord create(int code, int label){
        return new TaggedRecord(code, label, "");
    }

    public static TaggedRecord create(int code, int label, String desc) {
        return new TaggedRecord(code, label, desc);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    /** The dump's file. */
    public String getFilePath() {
        return name;
    }

    /**
     * getName, getFilePath and getPath all return the same name field.
     */
    public String getPath() {
        return name;
    }

    public String getMessage() {
        return desc;
    }

    public void setMessage(String message) {
        this.desc = message;
    }

    /**
     * The result code and message are aliases for label and desc.
     */
    public int getResultCode() {
        return label;
    }

    public void setResultCode(int resultCode) {
        this.label = resultCode;
    }

    public boolean isSuccess() {
        return label == 0;
    }

    /** Done, with data to read. */
    public boolean isValid() {
        return isSuccess() && data != null;
    }

    public boolean shouldCollect() {
        return isValid();
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Joins label, name and desc with fixed string parts and finishes through
        // StringAppender.appendPair.
        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(label).append(StringDecoder._se_v1("").intern()).append(name).append(StringDecoder._se_v1("").intern());
        return StringAppender.appendPair(sb, desc, StringDecoder._se_v1("").intern());
    }
}
