package com.tencent.bugly.proguard;

/**
 * The built-in sampling policy for network requests, which DefaultProtocolFactory hands out under its
 * (hidden) name: on, with no count or rate limit.
 */
public class RequestPacket extends SamplingConfig {
    public RequestPacket() {
        super(null, true, 0, 1f);
    }
}
