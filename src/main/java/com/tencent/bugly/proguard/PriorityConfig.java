/*
 * BaseConfig variant that fixes both the retry limit and the thread count at 2.
 */
package com.tencent.bugly.proguard;

public class PriorityConfig extends BaseConfig {
    @Override
    public int getMaxRetries() {
        return 2;
    }

    @Override
    public int getMaxThreads() {
        return 2;
    }
}
