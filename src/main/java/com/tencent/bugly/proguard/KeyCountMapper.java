/*
 * Tallies key-value items into a map from each item's formatted key-value string to its count,
 * using the inherited increment helper.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyCountMapper extends CountingHandler<List<KeyValueItem>> {
    @Override
    public String getName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public Map<String, Integer> collectCounts(List<KeyValueItem> list) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        for (KeyValueItem keyValueItem : list) {
            // Items whose key and value format to the same string share one entry, and an empty
            // list yields an empty map.
            increment(hashMap, String.format(StringDecoder._se_v1("").intern(), new Object[]{keyValueItem.getKey(), keyValueItem.getValue()}));
        }
        return hashMap;
    }
}
