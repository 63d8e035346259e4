// Stand-in for the media client library's texture renderer (io.livekit:livekit-android): a plain TextureView
// that takes the frames handed to it; no native drawing.
package io.livekit.android.renderer

import android.content.Context
import android.view.TextureView
import livekit.org.webrtc.RendererCommon
import livekit.org.webrtc.VideoFrame
import livekit.org.webrtc.VideoSink

open class TextureViewRenderer(context: Context) : TextureView(context), VideoSink {
    var scalingType: RendererCommon.ScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT
        private set
    var mirror = false
        private set
    var released = false
        private set

    override fun onFrame(frame: VideoFrame) {
    }

    fun setScalingType(type: RendererCommon.ScalingType) {
        scalingType = type
    }

    fun setMirror(mirror: Boolean) {
        this.mirror = mirror
    }

    fun release() {
        released = true
    }
}
