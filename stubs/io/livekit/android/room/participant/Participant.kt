// Stand-in for the media client library's participants (io.livekit:livekit-android): the local participant keeps
// what it publishes and whether its microphone and camera are on; nothing is sent anywhere.
package io.livekit.android.room.participant

import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.LocalVideoTrackOptions
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import io.livekit.android.room.track.VideoEncoding

data class VideoTrackPublishDefaults(val videoEncoding: VideoEncoding? = null, val simulcast: Boolean = true)

data class VideoTrackPublishOptions(val videoEncoding: VideoEncoding? = null)

open class Participant(val identity: String?) {
    protected val publications = LinkedHashMap<Track.Source, TrackPublication>()

    val videoTrackPublications: List<Pair<TrackPublication, Track?>>
        get() = publications.values.filter { it.source == Track.Source.CAMERA }.map { it to it.track }

    fun getTrackPublication(source: Track.Source): TrackPublication? = publications[source]
}

class RemoteParticipant(identity: String?) : Participant(identity)

class LocalParticipant(private val defaultVideoOptions: LocalVideoTrackOptions) : Participant(null) {
    var isMicrophoneEnabled = false
        private set
    var isCameraEnabled = false
        private set

    /**
     * Only sets the flag; the library also creates or mutes a microphone track.
     */
    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean {
        isMicrophoneEnabled = enabled
        return true
    }

    /**
     * Keeps the camera publication locally; the library publishes the new track to the room.
     */
    suspend fun setCameraEnabled(enabled: Boolean): Boolean {
        isCameraEnabled = enabled
        val published = publications[Track.Source.CAMERA]?.track as? LocalVideoTrack
        if (enabled && published == null) {
            val track = createVideoTrack(options = defaultVideoOptions)
            track.startCapture()
            publications[Track.Source.CAMERA] = TrackPublication(track, Track.Source.CAMERA)
        } else if (enabled) {
            published!!.startCapture()
        } else {
            published?.stopCapture()
        }
        return true
    }

    /**
     * Stores the track locally; the library sends it to the room.
     */
    suspend fun publishVideoTrack(track: LocalVideoTrack, options: VideoTrackPublishOptions = VideoTrackPublishOptions()): Boolean {
        publications[Track.Source.CAMERA] = TrackPublication(track, Track.Source.CAMERA)
        isCameraEnabled = true
        return true
    }

    fun createVideoTrack(name: String = "camera", options: LocalVideoTrackOptions = defaultVideoOptions): LocalVideoTrack {
        return LocalVideoTrack(name, options)
    }
}
