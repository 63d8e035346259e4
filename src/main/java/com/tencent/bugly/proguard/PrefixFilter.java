/*
 * Filter with a priority that accepts names starting with any of its given prefixes.
 */
package com.tencent.bugly.proguard;

public class PrefixFilter extends BaseFilter {

    private final String[] prefixes;

    public PrefixFilter(int priority, String... prefixes) {
        super(priority);
        this.prefixes = prefixes;
    }

    @Override
    public boolean accept(String name) {
        // Returns at the first matching prefix; with no prefixes, every name is rejected.
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }
}
