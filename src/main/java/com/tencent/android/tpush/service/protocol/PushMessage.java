/*
 * Parses the JSON the push server sends down into PushMessage objects. listFromJson chooses
 * between a single object and an array by the first non-blank character, and fromJson copies each
 * known key into a public field. Missing keys become null for text fields and 0 for numbers, so a
 * zero id or time can mean either absent or really zero.
 */
package com.tencent.android.tpush.service.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A message the push server sends down, as it arrives over MQTT (JSON, one or a list). */
public class PushMessage {
    public String pkgName;
    public long msgId;
    public String message;
    public String content;
    public String date;
    public long type;
    public long accessId;
    public long subAccessId;
    public long multiPkg;
    public long createTime;
    public long targetMode;
    public long pushTime;
    public int retryInterval;
    public long sendId;
    public String groupId;
    public int revokeType;
    public long revokeId;
    public long revokeTime;
    public long revokeSeq;
    public String extraContent;
    public String sdkVersion;

    /**
     * optLong and optInt also accept numeric strings, so "42" gives 42, while a non-numeric value
     * gives 0 instead of throwing.
     */
    public static PushMessage fromJson(JSONObject o) {
        PushMessage m = new PushMessage();
        m.pkgName = o.optString("pkgName", null);
        m.msgId = o.optLong("msgId");
        m.message = o.optString("message", null);
        m.content = o.optString("content", null);
        m.date = o.optString("date", null);
        m.type = o.optLong("type");
        m.accessId = o.optLong("accessId");
        m.subAccessId = o.optLong("subAccessId");
        m.multiPkg = o.optLong("multiPkg");
        m.createTime = o.optLong("createTime");
        m.targetMode = o.optLong("targetMode");
        m.pushTime = o.optLong("pushTime");
        m.retryInterval = o.optInt("retryInterval");
        m.sendId = o.optLong("sendId");
        m.groupId = o.optString("groupId", null);
        m.revokeType = o.optInt("revokeType");
        m.revokeId = o.optLong("revokeId");
        m.revokeTime = o.optLong("revokeTime");
        m.revokeSeq = o.optLong("revokeSeq");
        m.extraContent = o.optString("extraContent", null);
        m.sdkVersion = o.optString("sdkVersion", null);
        return m;
    }

    /** The messages in a payload: one JSON object, or an array of them. */
    public static ArrayList<PushMessage> listFromJson(String payload) throws org.json.JSONException {
        ArrayList<PushMessage> list = new ArrayList<>();
        // Trimming lets leading whitespace through, so "  [{...}]" still takes the array branch; a
        // null payload throws NullPointerException here.
        String p = payload.trim();
        if (p.startsWith("[")) {
            JSONArray a = new JSONArray(p);
            // getJSONObject throws JSONException when an element is not an object, so one bad
            // element fails the whole payload and no partial list is returned.
            for (int i = 0; i < a.length(); i++) list.add(fromJson(a.getJSONObject(i)));
        } else {
            list.add(fromJson(new JSONObject(p)));
        }
        return list;
    }

    @Override
    public String toString() {
        return "PushMessage{pkgName=" + pkgName + ", msgId=" + msgId + ", type=" + type + ", accessId=" + accessId
                + ", content=" + content + "}";
    }
}
