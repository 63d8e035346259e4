/*
 * Accepts a frame whose width or height exceeds the matching screen dimension times the runtime
 * scale factor.
 */
package com.tencent.bugly.proguard;

public class ScreenExceedChecker implements FrameFilter {
    @Override
    public Boolean accept(int height, int width, int screenHeight, int screenWidth) {
        float scale = RuntimeInfoProvider.getScale();
        return width > screenWidth * scale || height > screenHeight * scale;
    }
}
