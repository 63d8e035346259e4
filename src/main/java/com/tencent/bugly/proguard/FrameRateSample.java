package com.tencent.bugly.proguard;

/**
 * A live sample that a frame recorder keeps up to date: the frame rate of the last whole second
 * and when it was taken. Polled by {@link MonitorHandler}.
 */
public class FrameRateSample {
    private volatile long value;
    private volatile float floatValue;

    public void update(long value, float floatValue) {
        this.floatValue = floatValue;
        this.value = value;
    }

    /** When the sample was last taken (uptime ms); it changes with each new sample. */
    public long getValue() {
        return value;
    }

    /** The frames per second of the last sample. */
    public Float getFloatValue() {
        return floatValue;
    }
}
