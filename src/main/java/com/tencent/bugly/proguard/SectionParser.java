/*
 * Returns the counts held by the RankedCounter stored under number 7 in the parsed structure, and
 * registers this handler under a name produced by StringDecoder.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

public class SectionParser extends CountingHandler<Map<Integer, RankedCounter>> {

    /**
     * 获取Section对应的key
     */
    @Override
    public String getName() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * 解析Section内容.
     *
     * @param structure 原始的Section内容
     * @return 编号7对应的计数，不存在时为null
     */
    @Override
    public Map<String, Integer> collectCounts(Map<Integer, RankedCounter> structure) {
        // Only key 7 is read and all other entries are ignored; a missing key, or a null value
        // under it, gives null rather than an empty map.
        RankedCounter section = structure.get(7);
        if (section != null)
            return section.getCounts();
        else
            return null;
    }
}
