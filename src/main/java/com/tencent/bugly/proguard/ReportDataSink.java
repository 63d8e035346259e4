/*
 * Sink for report data: typed key-value writes, plus flush and clear for the accumulated contents.
 */
package com.tencent.bugly.proguard;

import java.util.List;

import org.json.JSONObject;

public interface ReportDataSink {

    public void putString(String key, String value);

    public void putLong(String key, long value);

    public void putDouble(String key, double value);

    public void putBoolean(String key, boolean value);

    public void putStringList(String key, List<String> values);

    public void putJson(String key, JSONObject json);

    public void flush();

    public void clear();
}
