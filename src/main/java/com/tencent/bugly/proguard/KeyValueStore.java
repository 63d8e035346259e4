package com.tencent.bugly.proguard;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * KV存储接口
 */
public interface KeyValueStore {

    double getDouble(String key, double defValue);

    /**
     * 获取key对应的long
     *
     * @param key      key
     * @param defValue 默认值
     * @return 返回对应的long, 若无相应key的值则返回默认值
     */
    long getLong(String key, long defValue);

    /**
     * 获取key对应的String
     *
     * @param key      key
     * @param defValue 默认值
     * @return 返回对应的String, 若无相应key的值则返回默认值
     */
    String getString(String key, String defValue);

    /**
     * 获取key对应的StringList
     *
     * @param key      key
     * @param defValue 默认值
     * @return 返回对应的StringList, 若无相应key的值则返回默认值
     */
    List<String> getStringList(String key, List<String> defValue);

    Set<String> getKeys();

    /**
     * 获取key对应的JSONObject
     *
     * @param key      key
     * @param defValue 默认值
     * @return 返回对应的JSONObject, 若无相应key的值则返回默认值
     */
    JSONObject getJson(String key, JSONObject defValue);

    /**
     * 获取key对应的boolean
     *
     * @param key      key
     * @param defValue 默认值
     * @return 返回对应的boolean, 若无相应key的值则返回默认值
     */
    boolean getBoolean(String key, boolean defValue);
}
