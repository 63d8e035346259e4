package com.chat.uikit.rtc;

import io.livekit.android.renderer.TextureViewRenderer;
import livekit.org.webrtc.VideoFrame;
import livekit.org.webrtc.VideoSink;

/**
 * Hands the local video's frames on to its renderer and notes whether the first one has come.
 */
public class FirstFrameSink implements VideoSink {
    private final TextureViewRenderer renderer;
    private volatile boolean firstFrame;

    public FirstFrameSink(TextureViewRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        firstFrame = true;
        renderer.onFrame(frame);
    }

    public boolean hasFirstFrame() {
        return firstFrame;
    }
}
