package com.tencent.bugly.proguard;

import org.jetbrains.annotations.NotNull;

/**
 * A plugin's settings that its subclasses widen with their own keys (the crash manager's common
 * entry {@link MoneyTextBinder}); the sampling values are {@link SamplingConfig}'s.
 */
public class MemoryConfig extends SamplingConfig {

    public MemoryConfig(String name) {
        super(name);
    }

    public MemoryConfig(String name, boolean enabled, int maxCount, float maxRate) {
        super(name, enabled, maxCount, maxRate);
    }

    public MemoryConfig(String name, boolean enabled, int maxCount, float maxRate, int interval) {
        super(name, enabled, maxCount, maxRate, interval);
    }

    public MemoryConfig(String name, boolean enabled, int maxCount, float maxRate, float minRate, int interval) {
        super(name, enabled, maxCount, maxRate, minRate, interval);
    }

    public MemoryConfig(MemoryConfig source) {
        super(source);
    }

    /** Subclasses widen this form; a source held as a {@link SamplingConfig} reaches it too. */
    @Override
    public void copyFrom(SamplingConfig source) {
        if (source instanceof MemoryConfig) {
            copyFrom((MemoryConfig) source);
        } else {
            super.copyFrom(source);
        }
    }

    public void copyFrom(MemoryConfig source) {
        super.copyFrom(source);
    }

    @Override
    @NotNull
    public MemoryConfig clone() {
        return new MemoryConfig(this);
    }
}
