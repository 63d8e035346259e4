/*
 * Resolves the MemoryConfig for a key from the HandlerChain policy lookup: the stored one is
 * reused, plain sampling values are copied into a new one, and a fresh one is built when nothing
 * is found.
 */
package com.tencent.bugly.proguard;

public class ConfigHelper {
    public static MemoryConfig getOrCreateConfig(String key){
        SamplingConfig cfg = HandlerChain.getInstance().getPolicy(key);
        if (cfg != null && !(cfg instanceof MemoryConfig)) {
            // The lookup answers plain sampling values: carry them over.
            MemoryConfig copy = new MemoryConfig(key);
            copy.copyFrom(cfg);
            return copy;
        }
        return (cfg == null) ? new MemoryConfig(key) : (MemoryConfig) cfg;
    }
}
