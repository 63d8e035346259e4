/*
 * Wraps one LiveKit Room for a group call and reports what happens in it to a single RoomListener.
 * The Room is built lazily by either connect or startLocalPreview, so a camera preview started
 * before joining reuses the same Room, and connect publishes that preview track instead of opening
 * the camera again. While connected, a collector forwards room events to the listener and keeps
 * one remote VideoTrack per participant identity. disconnect stops the local tracks, cancels the
 * working scope and releases the Room on a separate scope once in-flight coroutines finish. After
 * that, every method that launches work does nothing, so each instance serves one call.
 */
package com.chat.uikit.rtc

import android.content.Context

import apkmanager.stringen.v1.H7d278fb7

import io.livekit.android.ConnectOptions
import io.livekit.android.LiveKit
import io.livekit.android.RoomOptions
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.ProtocolVersion
import io.livekit.android.room.Room
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.participant.VideoTrackPublishDefaults
import io.livekit.android.room.participant.VideoTrackPublishOptions
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.LocalVideoTrackOptions
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoPreset169
import io.livekit.android.room.track.VideoTrack

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import livekit.org.webrtc.PeerConnection

class GroupRtcRoomController(private val context: Context) {

    /**
     * Shared by connect and startLocalPreview. Whichever runs first builds it, and disconnect sets
     * it back to null.
     */
    private var room: Room? = null
    private var listener: RoomListener? = null
    private var isVideo = false
    /**
     * The preview track from startLocalPreview. It is kept apart from the camera publication so
     * connect can publish it as is.
     */
    private var localVideoTrack: LocalVideoTrack? = null

    /**
     * Stops a second preview from being created while one is still in flight. It is reset in the
     * finally block of the launched coroutine.
     */
    @Volatile
    private var previewStarting = false

    /**
     * Set by disconnect and never cleared, so later preview starts and restarts return at once. It
     * is checked again after capture starts, so a track created during shutdown gets stopped.
     */
    @Volatile
    private var closing = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Separate scope so a room can still be released after the main scope has been cancelled.
    private val releaseScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Keyed by participant identity, holding at most one track per participant, and a later track
     * replaces an earlier one. Writes come from coroutines on the IO dispatcher, while disconnect
     * clears it on the caller's thread.
     */
    private val remoteVideoTracks = mutableMapOf<String, VideoTrack>()

    /**
     * Every callback is made from coroutines on the IO dispatcher, not on the main thread.
     */
    interface RoomListener {
        fun onConnected()
        fun onDisconnected()
        fun onError(error: Throwable)
        fun onTrackAdded(identity: String, track: VideoTrack)
        fun onTrackRemoved(identity: String)
        fun onParticipantJoined(identity: String)
        fun onParticipantLeft(identity: String)
    }

    fun setListener(listener: RoomListener?) {
        this.listener = listener
    }

    fun getListener(): RoomListener? = listener

    fun connect(url: String, token: String, isVideo: Boolean) {
        this.isVideo = isVideo
        scope.launch {
            try {
                // Reuses a Room that startLocalPreview may already have built.
                val r = room ?: buildRoom().also { room = it }

                r.connect(
                    url,
                    token,
                    createConnectOptions()
                )

                // The microphone is turned on at every connect. setMuted changes it afterwards.
                r.localParticipant.setMicrophoneEnabled(true)

                if (isVideo) {
                    val existingTrack = localVideoTrack
                    if (existingTrack != null) {
                        // Publishing the existing preview track keeps the running capture and
                        // avoids opening the camera a second time.
                        r.localParticipant.publishVideoTrack(
                            existingTrack,
                            VideoTrackPublishOptions(
                                videoEncoding = VideoPreset169.H720.encoding
                            )
                        )
                    } else {
                        r.localParticipant.setCameraEnabled(true)
                    }
                }

                // Participants who were already in the room do not arrive as ParticipantConnected
                // events, so they are announced here.
                r.remoteParticipants.values.forEach { remote ->
                    notifyParticipantJoined(remote)
                }

                // This is a separate launch because collect never returns while the room lives.
                // Without it, onConnected below would never be reached.
                scope.launch {
                    r.events.events.collect { event ->
                        when (event) {
                            is RoomEvent.TrackSubscribed -> {
                                val track = event.track
                                if (track is VideoTrack) {
                                    val identity = getParticipantIdentity(event.participant)
                                    remoteVideoTracks[identity] = track
                                    listener?.onTrackAdded(identity, track)
                                }
                            }

                            is RoomEvent.TrackUnsubscribed -> {
                                if (event.track is VideoTrack) {
                                    val identity = getParticipantIdentity(event.participant)
                                    // Removal goes by identity only, so any track stored for that
                                    // participant is dropped.
                                    remoteVideoTracks.remove(identity)
                                    listener?.onTrackRemoved(identity)
                                }
                            }

                            is RoomEvent.ParticipantConnected -> {
                                val participant = event.participant
                                listener?.onParticipantJoined(getParticipantIdentity(participant))
                                registerRemoteVideoTrack(participant)
                            }

                            is RoomEvent.ParticipantDisconnected -> {
                                // onTrackRemoved fires even when no video track was ever
                                // registered for this identity.
                                val identity = getParticipantIdentity(event.participant)
                                remoteVideoTracks.remove(identity)
                                listener?.onTrackRemoved(identity)
                                listener?.onParticipantLeft(identity)
                            }

                            is RoomEvent.Disconnected -> {
                                listener?.onDisconnected()
                            }

                            is RoomEvent.FailedToConnect -> {
                                listener?.onError(event.error)
                            }
                        }
                    }
                }

                listener?.onConnected()

            } catch (e: Exception) {
                android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
                listener?.onError(e)
            }
        }
    }

    fun disconnect() {
        closing = true

        val r = room
        // A set, so a track that is both the preview and the camera publication's track is stopped
        // only once.
        val tracksToRelease = linkedSetOf<LocalVideoTrack>()
        localVideoTrack?.let { tracksToRelease.add(it) }
        try {
            val cameraTrack = r?.localParticipant?.getTrackPublication(Track.Source.CAMERA)?.track
            if (cameraTrack is LocalVideoTrack) {
                tracksToRelease.add(cameraTrack)
            }
        } catch (e: Exception) {
            android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
        }
        localVideoTrack = null

        tracksToRelease.forEach { track ->
            try {
                track.stop()
            } catch (e: Exception) {
                android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
        }

        // The SupervisorJob is captured before cancelling. Joining it later waits for every child
        // coroutine, such as a connect or preview still unwinding.
        val connectJob = scope.coroutineContext[Job]
        // Once the scope is cancelled, any later launch on it never runs its body. setMuted,
        // setCameraEnabled, connect and startLocalPreview then have no effect.
        scope.cancel()
        room = null
        remoteVideoTracks.clear()
        previewStarting = false
        lastError = null

        try {
            r?.disconnect()
        } catch (e: Exception) {
            android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
        }

        if (r != null) {
            // The release waits for the cancelled coroutines so the Room is not released while one
            // of them may still be using it.
            releaseScope.launch {
                try {
                    connectJob?.join()
                } catch (_: Exception) {
                }
                try {
                    r.release()
                } catch (e: Exception) {
                    android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
                }
                // Cancelling releaseScope after one release leaves nothing more to run on it.
                releaseScope.cancel()
            }
        }
    }

    /**
     * Uses 720p 16:9 capture and encoding defaults with adaptive streaming for every track this
     * Room creates.
     */
    private fun buildRoom(): Room {
        return LiveKit.create(
            context,
            RoomOptions(
                adaptiveStream = true,
                videoTrackCaptureDefaults = LocalVideoTrackOptions(
                    captureParams = VideoPreset169.H720.capture
                ),
                videoTrackPublishDefaults = VideoTrackPublishDefaults(
                    VideoPreset169.H720.encoding,
                    true
                )
            )
        )
    }

    /**
     * With relay-only ICE, only relay candidates are used, never direct host paths. Continual
     * gathering keeps collecting candidates after the first set.
     */
    private fun createConnectOptions(): ConnectOptions {
        return ConnectOptions(
            rtcConfig = PeerConnection.RTCConfiguration(
                emptyList()
            ).apply {
                iceTransportsType = PeerConnection.IceTransportsType.RELAY
                sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
                continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            },
            protocolVersion = ProtocolVersion.v12
        )
    }

    /**
     * A null identity becomes an empty string, so all such participants share a single key in
     * remoteVideoTracks.
     */
    private fun getParticipantIdentity(participant: RemoteParticipant): String {
        return participant.identity.orEmpty()
    }

    private fun notifyParticipantJoined(participant: RemoteParticipant) {
        listener?.onParticipantJoined(getParticipantIdentity(participant))
        registerRemoteVideoTrack(participant)
    }

    /**
     * Only the first entry whose track is a VideoTrack is registered and announced. The return
     * then leaves the function, and entries with any other track are skipped.
     */
    private fun registerRemoteVideoTrack(participant: RemoteParticipant) {
        participant.videoTrackPublications.forEach { (_, track) ->
            if (track is VideoTrack) {
                remoteVideoTracks[getParticipantIdentity(participant)] = track
                listener?.onTrackAdded(getParticipantIdentity(participant), track)
                return
            }
        }
    }

    fun setMuted(muted: Boolean) {
        scope.launch {
            try {
                // The flag is inverted, so muted = true turns the microphone off.
                room?.localParticipant?.setMicrophoneEnabled(!muted)
            } catch (e: Exception) {
                android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
        }
    }

    fun setCameraEnabled(enabled: Boolean) {
        scope.launch {
            try {
                room?.localParticipant?.setCameraEnabled(enabled)
            } catch (e: Exception) {
                android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
        }
    }

    /**
     * Runs on the caller's thread and calls switchCamera on whatever findLocalVideoTrack returns.
     * It does nothing if no local track exists.
     */
    fun restartLocalVideo() {
        try {
            findLocalVideoTrack()?.switchCamera()
        } catch (e: Exception) {
            android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
        }
    }

    /**
     * Prefers the preview track. Otherwise it uses the track of the camera publication enabled by
     * connect or setCameraEnabled.
     */
    fun findLocalVideoTrack(): LocalVideoTrack? {
        localVideoTrack?.let { return it }
        val cameraTrack = room?.localParticipant?.getTrackPublication(Track.Source.CAMERA)?.track
        return cameraTrack as? LocalVideoTrack
    }

    /**
     * The guards are checked on the caller's thread, then checked again inside the coroutine,
     * because the track may have been set meanwhile.
     */
    fun startLocalPreview() {
        if (closing || localVideoTrack != null || previewStarting) {
            return
        }
        previewStarting = true

        scope.launch {
            try {
                if (localVideoTrack != null) {
                    return@launch
                }

                // Builds the Room when needed so a preview can run before connect.
                val r = room ?: buildRoom().also { room = it }
                if (localVideoTrack != null) {
                    return@launch
                }

                val createdTrack = r.localParticipant.createVideoTrack(
                    options = LocalVideoTrackOptions(
                        captureParams = VideoPreset169.H720.capture
                    )
                )
                createdTrack.startCapture()
                // disconnect may have run while the track was being created. Its stop list did not
                // include this track, so it is stopped here instead of being stored.
                if (closing) {
                    try {
                        createdTrack.stop()
                    } catch (e: Exception) {
                        android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
                    }
                } else {
                    localVideoTrack = createdTrack
                    android.util.Log.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + createdTrack)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                lastError = e
                android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            } finally {
                // Also runs on the early returns above, so the flag is never left set.
                previewStarting = false
            }
        }
    }

    fun restartLocalPreview() {
        if (closing) {
            return
        }
        // The field is cleared first so the localVideoTrack guard in startLocalPreview passes. If
        // a preview is still starting, that call is skipped.
        val track = localVideoTrack
        localVideoTrack = null
        if (track != null) {
            try {
                track.stop()
            } catch (e: Exception) {
                android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
            android.util.Log.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
        }
        startLocalPreview()
    }

    /**
     * Set only when startLocalPreview fails and cleared by disconnect. Only this class can write
     * it.
     */
    var lastError: Throwable? = null
        private set

}
