/*
 * Plugin callback for frame statistics, activity changes and the current name, which may be null.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.Nullable;

/**
 * 帧状态回调接口。
 */
public interface StatusCallback extends PluginTypes.Plugin
{

    @Nullable String getCurrentName();

    /**
     * 帧数据上报回调。
     */
    void onFrameReport(int totalFrames, int droppedFrames, int jankFrames, String activityName, String scene);

    /**
     * Activity 切换通知。
     */
    void onActivityChanged(@Nullable String activityName);
}
