/*
 * Plugin callbacks for a start time, an end time and an elapsed duration.
 */
package com.tencent.bugly.proguard;

public interface TimeListener2 extends PluginTypes.Plugin {

    void onStartTime(long time);

    void onEndTime(long time);

    void onElapsed(long duration);
}
