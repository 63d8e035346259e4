// Stand-in for the media client library's tracks (io.livekit:livekit-android): tracks keep their renderers and
// their capture state; no camera or encoder runs, so no frame is produced.
package io.livekit.android.room.track

import livekit.org.webrtc.VideoSink

abstract class Track(val name: String) {
    enum class Source { CAMERA, MICROPHONE, SCREEN_SHARE, UNKNOWN }

    var stopped = false
        private set

    open fun stop() {
        stopped = true
    }
}

open class VideoTrack(name: String) : Track(name) {
    val sinks = ArrayList<VideoSink>()

    fun addRenderer(renderer: VideoSink) {
        if (!sinks.contains(renderer)) sinks.add(renderer)
    }

    fun removeRenderer(renderer: VideoSink) {
        sinks.remove(renderer)
    }
}

enum class CameraPosition { FRONT, BACK }

class LocalVideoTrack(name: String, val options: LocalVideoTrackOptions) : VideoTrack(name) {
    var capturing = false
        private set
    var position = CameraPosition.FRONT
        private set

    fun startCapture() {
        capturing = true
    }

    fun stopCapture() {
        capturing = false
    }

    /**
     * Only records the position; the library switches its running camera capturer, and none exists
     * here.
     */
    fun switchCamera(deviceId: String? = null, position: CameraPosition? = null) {
        this.position = position ?: if (this.position == CameraPosition.FRONT) CameraPosition.BACK else CameraPosition.FRONT
    }

    override fun stop() {
        capturing = false
        super.stop()
    }
}

class TrackPublication(val track: Track?, val source: Track.Source)

data class VideoCaptureParameter(val width: Int, val height: Int, val maxFps: Int)

data class VideoEncoding(val maxBitrate: Int, val maxFps: Int)

data class LocalVideoTrackOptions(
    val isScreencast: Boolean = false,
    val captureParams: VideoCaptureParameter = VideoPreset169.H720.capture
)

/**
 * The library has more presets than these two.
 */
enum class VideoPreset169(val capture: VideoCaptureParameter, val encoding: VideoEncoding) {
    H360(VideoCaptureParameter(640, 360, 30), VideoEncoding(450_000, 30)),
    H720(VideoCaptureParameter(1280, 720, 30), VideoEncoding(1_700_000, 30))
}
