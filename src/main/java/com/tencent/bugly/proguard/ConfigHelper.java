package com.tencent.bugly.proguard;

public class ConfigHelper {
    public static MemoryConfig getOrCreateConfig(String key){
        MemoryConfig cfg = HandlerChain.ConfigProvider.getInstance().getConfig(key);
        return (cfg == null) ? new MemoryConfig(key) : cfg;
    }
}
