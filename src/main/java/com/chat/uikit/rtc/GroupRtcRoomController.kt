package com.chat.uikit.rtc

import android.content.Context

import apkmanager.stringen.v1.H7d278fb7

import gd.c_2
import gd.d_2
import gd.f_2

import io.livekit.android.events.RoomEvent
import io.livekit.android.room.ProtocolVersion
import io.livekit.android.room.Room
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.participant.p_2
import io.livekit.android.room.participant.q_2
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

    private var room: Room? = null
    private var listener: RoomListener? = null
    private var isVideo = false
    private var localVideoTrack: LocalVideoTrack? = null

    @Volatile
    private var previewStarting = false

    @Volatile
    private var closing = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Separate scope so a room can still be released after the main scope has been cancelled.
    private val releaseScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val remoteVideoTracks = mutableMapOf<String, VideoTrack>()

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
                val r = room ?: buildRoom().also { room = it }

                r.u0(
                    url,
                    token,
                    createConnectOptions()
                )

                app.device.H0().U0(true)

                if (isVideo) {
                    val existingTrack = localVideoTrack
                    if (existingTrack != null) {
                        app.device.H0().O0(
                            existingTrack,
                            q_2(
                                videoEncoding = VideoPreset169.H720.encoding
                            )
                        )
                    } else {
                        app.device.H0().R0(true)
                    }
                }

                app.device.R0().values.forEach { remote ->
                    notifyParticipantJoined(remote)
                }

                scope.launch {
                    app.device.G0().a().collect { event ->
                        when (event) {
                            is RoomEvent.TrackSubscribed -> {
                                val track = event.b()
                                if (track is VideoTrack) {
                                    val identity = getParticipantIdentity(event.a())
                                    remoteVideoTracks[identity] = track
                                    listener?.onTrackAdded(identity, track)
                                }
                            }

                            is RoomEvent.TrackUnsubscribed -> {
                                if (event.b() is VideoTrack) {
                                    val identity = getParticipantIdentity(event.a())
                                    remoteVideoTracks.remove(identity)
                                    listener?.onTrackRemoved(identity)
                                }
                            }

                            is RoomEvent.ParticipantConnected -> {
                                val participant = event.a()
                                listener?.onParticipantJoined(getParticipantIdentity(participant))
                                registerRemoteVideoTrack(participant)
                            }

                            is RoomEvent.ParticipantDisconnected -> {
                                val identity = getParticipantIdentity(event.a())
                                remoteVideoTracks.remove(identity)
                                listener?.onTrackRemoved(identity)
                                listener?.onParticipantLeft(identity)
                            }

                            is RoomEvent.Disconnected -> {
                                listener?.onDisconnected()
                            }

                            is RoomEvent.f_2 -> {
                                listener?.onError(event.a())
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
        val tracksToRelease = linkedSetOf<LocalVideoTrack>()
        localVideoTrack?.let { tracksToRelease.add(it) }
        try {
            val cameraTrack = r?.H0()?.r0(Track.Source.CAMERA)?.h()
            if (cameraTrack is LocalVideoTrack) {
                tracksToRelease.add(cameraTrack)
            }
        } catch (e: Exception) {
            android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
        }
        localVideoTrack = null

        tracksToRelease.forEach { track ->
            try {
                track.q()
            } catch (e: Exception) {
                android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
        }

        val connectJob = scope.coroutineContext[Job]
        scope.cancel()
        room = null
        remoteVideoTracks.clear()
        previewStarting = false
        lastError = null

        try {
            r?.v0()
        } catch (e: Exception) {
            android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
        }

        if (r != null) {
            releaseScope.launch {
                try {
                    connectJob?.join()
                } catch (_: Exception) {
                }
                try {
                    r.k1()
                } catch (e: Exception) {
                    android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
                }
                releaseScope.cancel()
            }
        }
    }

    private fun buildRoom(): Room {
        return d_2.b(
            context,
            f_2(
                adaptiveStream = true,
                localVideoTrackOptions = LocalVideoTrackOptions(
                    captureParams = VideoPreset169.H720.capture
                ),
                localVideoTrackPublishOptions = p_2(
                    VideoPreset169.H720.encoding,
                    true
                )
            )
        )
    }

    private fun createConnectOptions(): c_2 {
        return c_2(
            rtcConfig = PeerConnection.RTCConfiguration(
                emptyList()
            ).apply {
                a = PeerConnection.IceTransportsType.RELAY
                G = PeerConnection.SdpSemantics.UNIFIED_PLAN
                m = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            },
            protocolVersion = ProtocolVersion.v12
        )
    }

    private fun getParticipantIdentity(participant: RemoteParticipant): String {
        return participant.k().orEmpty()
    }

    private fun notifyParticipantJoined(participant: RemoteParticipant) {
        listener?.onParticipantJoined(getParticipantIdentity(participant))
        registerRemoteVideoTrack(participant)
    }

    private fun registerRemoteVideoTrack(participant: RemoteParticipant) {
        participant.t().forEach { (_, track) ->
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
                room?.H0()?.U0(!muted)
            } catch (e: Exception) {
                android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
        }
    }

    fun setCameraEnabled(enabled: Boolean) {
        scope.launch {
            try {
                room?.H0()?.R0(enabled)
            } catch (e: Exception) {
                android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
        }
    }

    fun restartLocalVideo() {
        try {
            findLocalVideoTrack()?.M()
        } catch (e: Exception) {
            android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
        }
    }

    fun findLocalVideoTrack(): LocalVideoTrack? {
        localVideoTrack?.let { return it }
        val cameraTrack = room?.H0()?.r0(Track.Source.CAMERA)?.h()
        return cameraTrack as? LocalVideoTrack
    }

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

                val r = room ?: buildRoom().also { room = it }
                if (localVideoTrack != null) {
                    return@launch
                }

                val createdTrack = app.device.H0().i0(
                    options = LocalVideoTrackOptions(
                        captureParams = VideoPreset169.H720.capture
                    )
                )
                createdTrack.J()
                if (closing) {
                    try {
                        createdTrack.q()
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
                previewStarting = false
            }
        }
    }

    fun restartLocalPreview() {
        if (closing) {
            return
        }
        val track = localVideoTrack
        localVideoTrack = null
        if (track != null) {
            try {
                track.q()
            } catch (e: Exception) {
                android.util.Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
            android.util.Log.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
        }
        startLocalPreview()
    }

    var lastError: Throwable? = null
        private set

}
