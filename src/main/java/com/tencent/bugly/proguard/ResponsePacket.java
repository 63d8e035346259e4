package com.tencent.bugly.proguard;

/**
 * The built-in sampling policy for network responses, which DefaultProtocolFactory hands out under its
 * (hidden) name: on, with no count or rate limit.
 */
public class ResponsePacket extends SamplingConfig {
    public ResponsePacket() {
        super(null, true, 0, 1f);
    }
}
