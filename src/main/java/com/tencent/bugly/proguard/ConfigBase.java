/*
 * Holds upload limits, a sampling percentage, two switches and allow and deny key lists on top of
 * SamplingConfig. Values come from the field defaults, from another instance through copyFrom
 * (used by the copy constructor and by clone), or from JSON through fillJson. fillJson lets the
 * parent read its part first, then parseFields reads the optional keys of this class. Parsed
 * numbers are clamped, while parsed list entries are appended to whatever the lists already hold.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ConfigBase extends SamplingConfig {
    public static final boolean VERSION_FLAG = false;

    /**
     * 总缓存大小最大值
     */
    public int maxCacheSize = 8192;

    /**
     * 单条数据大小最大值
     */
    public int maxItemSize = 4096;

    /**
     * 重试
     */
    public int maxRetries = 5;

    /**
     * 采样率的百分比
     */
    public int sampleRatePercent = 30;

    /**
     * 是否支持过滤
     */
    public boolean filterEnabled = false;

    /**
     * 是否支持上报
     */
    public boolean reportEnabled = false;

    /**
     * 允许上报的key白名单
     */
    public List<String> allowList = new ArrayList<>();

    /**
     * 不允许上报的key黑名单
     */
    public List<String> denyList = new ArrayList<>();

    public ConfigBase() {
        // Only the parent gets fixed arguments here; the fields of this class keep their
        // initializers, such as a 30 percent sample rate with both switches off.
        super(StringDecoder._se_v1("").intern(), false, 1000, 1.0F, 1.0F, 0);
    }

    /**
     * Copies the parent state first, then copyFrom copies the fields of this class.
     */
    public ConfigBase(ConfigBase other) {
        super(other);
        copyFrom(other);
    }

    @Override
    public void copyFrom(SamplingConfig other) {
        super.copyFrom(other);
        // A plain SamplingConfig updates only the parent part and leaves the fields below
        // unchanged.
        if (other instanceof ConfigBase) {
            ConfigBase o = (ConfigBase) other;

            maxCacheSize = o.maxCacheSize;
            maxItemSize = o.maxItemSize;
            maxRetries = o.maxRetries;
            sampleRatePercent = o.sampleRatePercent;
            filterEnabled = o.filterEnabled;
            reportEnabled = o.reportEnabled;
            // Both lists are assigned by reference, so after a copy or clone, entries that
            // parseFields appends on either object show up in both.
            allowList = o.allowList;
            denyList = o.denyList;
        }
    }

    @Override
    public void fillJson(JSONObject jsonObject) {
        // A null object returns before the parent is asked to read, so nothing changes.
        if (jsonObject == null) {
            return;
        }
        super.fillJson(jsonObject);
        parseFields(jsonObject);
    }

    public final void parseFields(JSONObject jsonObject) {
        String denyListKey = StringDecoder._se_v1("").intern();
        String allowListKey = StringDecoder._se_v1("").intern();
        String reportEnableKey = StringDecoder._se_v1("").intern();
        String filterEnableKey = StringDecoder._se_v1("").intern();
        String sampleRateKey = StringDecoder._se_v1("").intern();
        String maxRetriesKey = StringDecoder._se_v1("").intern();
        String maxItemSizeKey = StringDecoder._se_v1("").intern();
        String maxCacheSizeKey = StringDecoder._se_v1("").intern();
        // Keys are read in this order inside one try block. A value of the wrong type makes
        // getInt, getBoolean or getJSONArray throw, which logs and skips every later key, while
        // earlier assignments stay.
        try {
            if (jsonObject.has(maxCacheSizeKey)) {
                int val = jsonObject.getInt(maxCacheSizeKey);
                // Negative values become 0, so -5 gives a limit of 0, and a missing key keeps the
                // current value.
                maxCacheSize = Math.max(val, 0);
            }
            if (jsonObject.has(maxItemSizeKey)) {
                int val = jsonObject.getInt(maxItemSizeKey);
                maxItemSize = Math.max(val, 0);
            }
            if (jsonObject.has(maxRetriesKey)) {
                int val = jsonObject.getInt(maxRetriesKey);
                maxRetries = Math.max(val, 0);
            }
            if (jsonObject.has(sampleRateKey)) {
                int val = jsonObject.getInt(sampleRateKey);
                // Clamped into 0..100, so 150 becomes 100 and -3 becomes 0.
                val = Math.min(val, 100);
                sampleRatePercent = Math.max(val, 0);
            }
            if (jsonObject.has(filterEnableKey)) {
                filterEnabled = jsonObject.getBoolean(filterEnableKey);
            }
            if (jsonObject.has(reportEnableKey)){
                reportEnabled = jsonObject.getBoolean(reportEnableKey);
            }
            if (jsonObject.has(allowListKey)){
                JSONArray jsonArray = jsonObject.getJSONArray(allowListKey);
                // Appends instead of replacing, so parsing the same JSON twice lists each key
                // twice.
                addAllFromJsonArray(allowList, jsonArray);
            }
            if (jsonObject.has(denyListKey)){
                JSONArray jsonArray = jsonObject.getJSONArray(denyListKey);
                addAllFromJsonArray(denyList, jsonArray);
            }
        } catch (Throwable throwable) {
            app.logging.Logger2.INSTANCE.logErrorWithMessage(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), throwable);
        }
    }

    /**
     * 遍历JSONArray，把数据加入到list中
     * @param list 数据集合
     * @param array jsonArray
     */
    public final void addAllFromJsonArray(List<String> list, JSONArray array){
        if(list == null || array == null){
            return;
        }
        try {
            // If getString throws partway, the entries before the failing index remain in the
            // list.
            for (int i = 0; i < array.length(); i++){
                list.add(array.getString(i));
            }
        } catch (Exception e){
            app.logging.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
        }
    }


    @NonNull
    @Override
    public ConfigBase clone(){
        // Goes through the copy constructor, so the clone shares both lists with this object.
        return new ConfigBase(this);
    }
}
