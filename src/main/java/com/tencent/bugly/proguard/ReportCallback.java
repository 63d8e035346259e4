/*
 * Callback that receives a SamplingConfig, which the annotation marks as non-null.
 */
package com.tencent.bugly.proguard;

import org.jetbrains.annotations.NotNull;

public interface ReportCallback {

    void onReport(@NotNull SamplingConfig samplingConfig);
}
