// Stand-in for the media client library's room and connect options (io.livekit:livekit-android): kept as given.
package io.livekit.android

import io.livekit.android.room.ProtocolVersion
import io.livekit.android.room.participant.VideoTrackPublishDefaults
import io.livekit.android.room.track.LocalVideoTrackOptions
import livekit.org.webrtc.PeerConnection

data class RoomOptions(
    val adaptiveStream: Boolean = false,
    val videoTrackCaptureDefaults: LocalVideoTrackOptions? = null,
    val videoTrackPublishDefaults: VideoTrackPublishDefaults? = null
)

data class ConnectOptions(
    val autoSubscribe: Boolean = true,
    val rtcConfig: PeerConnection.RTCConfiguration? = null,
    val protocolVersion: ProtocolVersion = ProtocolVersion.v12
)
