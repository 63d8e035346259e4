/*
 * Accepts a target only when ObjectUtils.isEqual matches it to one of the constructor's keywords,
 * checked in order; an empty keyword array accepts nothing.
 */
package com.tencent.bugly.proguard;

public class KeywordFilter extends BaseFilter {
    public final String[] keywords;

    public KeywordFilter(int priority, String... keywords) {
        super(priority);
        this.keywords = keywords;
    }

    @Override
    public boolean accept(String target) {
        for (String item : this.keywords) {
            if (ObjectUtils.isEqual(item, target)) {
                return true;
            }
        }
        return false;
    }
}
