/*
 * Decides from a frame's size and strides whether to accept it.
 */
package com.tencent.bugly.proguard;

public interface FrameFilter {
    Boolean accept(int width, int height, int stride, int pixelStride);
}
