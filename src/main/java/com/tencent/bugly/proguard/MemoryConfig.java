package com.tencent.bugly.proguard;

/**
 * A plugin's settings that its subclasses widen with their own keys (the crash manager's common
 * entry {@link MoneyTextBinder}); the sampling values are {@link SamplingConfig}'s.
 */
public class MemoryConfig extends SamplingConfig {

    public MemoryConfig(String name) {
        super(name);
    }
}
