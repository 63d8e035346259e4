/*
 * Owns one LiveKit room and the local camera track for a call, creating the room on first use from
 * whichever of connect, attachRenderers or prepareLocalPreview runs first. A preview track can be
 * captured before connect, which then publishes it instead of starting the camera again.
 * Suspending work runs on a main-thread scope, and room events are collected on that same scope
 * through RoomEventCollector, which writes remoteVideoTrack and calls the listener. disconnect
 * sets a flag, stops the local tracks, cancels the scope and releases the room on a second scope
 * once the first has finished. The scope is never recreated, so any call that launches on it after
 * disconnect does not run.
 */
package com.chat.uikit.rtc

import android.content.Context
import android.util.Log

import apkmanager.stringen.v1.H7d278fb7

import io.livekit.android.ConnectOptions
import io.livekit.android.LiveKit
import io.livekit.android.RoomOptions
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.ProtocolVersion
import io.livekit.android.room.Room
import io.livekit.android.room.participant.VideoTrackPublishDefaults
import io.livekit.android.room.participant.VideoTrackPublishOptions
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoPreset169
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.LocalVideoTrackOptions
import io.livekit.android.room.track.VideoTrack

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.SurfaceViewRenderer

/**
 * RTC房间控制器 - 管理WebRTC连接和媒体
 */
class RtcRoomController(private val context: Context) {

    /**
     * Every callback is made from a coroutine on scope, so it arrives on the main dispatcher.
     */
    interface RtcRoomListener {
        fun onConnected()
        fun onDisconnected()
        fun onError(error: Throwable)
        fun onRemoteVideoTrack(track: VideoTrack)
        fun onRemoteVideoEnded()
        fun onRemoteVideoUnsubscribed()
    }

    /**
     * Holds the connect, mute, camera and preview coroutines and the event collection; disconnect
     * cancels all of them together.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Kept separate so the room release in disconnect still runs after scope is cancelled; it
     * cancels itself once that release is done.
     */
    private val disconnectScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var room: Room? = null
    /**
     * Preview track created before publishing; connect publishes this track when it is set.
     */
    private var localVideoTrack: LocalVideoTrack? = null
    /**
     * Written both here and by RoomEventCollector.
     */
    internal var remoteVideoTrack: VideoTrack? = null
    private var listener: RtcRoomListener? = null
    private var videoEnabled = false
    /**
     * Stops a second preview from starting while one is still being created.
     */
    @Volatile
    private var preparingPreview = false

    /**
     * Set only when preview creation fails, and cleared by disconnect.
     */
    var lastError: Throwable? = null
        private set

    /**
     * Never reset once set, so prepareLocalPreview and resetLocalPreview do nothing after
     * disconnect.
     */
    @Volatile
    private var disconnecting = false

    fun getListener(): RtcRoomListener? = listener

    fun setListener(listener: RtcRoomListener?) {
        this.listener = listener
    }

    private fun createRoom(): Room {
        val videoOptions = LocalVideoTrackOptions(
            captureParams = VideoPreset169.H720.capture
        )
        // Room defaults use 16:9 720p capture and encoding, with simulcast and adaptive streaming.
        val roomOptions = RoomOptions(
            adaptiveStream = true,
            videoTrackCaptureDefaults = videoOptions,
            videoTrackPublishDefaults = VideoTrackPublishDefaults(
                videoEncoding = VideoPreset169.H720.encoding,
                simulcast = true
            )
        )
        return LiveKit.create(context, roomOptions)
    }

    private fun createConnectOptions(): ConnectOptions {
        // The ICE server list here is empty; RELAY limits candidates to relayed ones, and
        // continual gathering keeps collecting candidates after the first gather.
        val rtcConfig = PeerConnection.RTCConfiguration(emptyList()).apply {
            iceTransportsType = PeerConnection.IceTransportsType.RELAY
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }
        return ConnectOptions(
            protocolVersion = ProtocolVersion.v12,
            rtcConfig = rtcConfig
        )
    }

    /**
     * 连接到LiveKit房间
     */
    fun connect(url: String, token: String, isVideo: Boolean) {
        videoEnabled = isVideo

        scope.launch {
            try {
                // Reuses a room already made by attachRenderers or prepareLocalPreview, so the
                // renderers and the preview track stay tied to the room being connected.
                val rtcRoom = room ?: createRoom().also { room = it }

                rtcRoom.connect(url, token, createConnectOptions())

                val localPart = rtcRoom.localParticipant

                // 启用本地麦克风
                localPart.setMicrophoneEnabled(true)

                // 如果是视频通话，发布已预览的轨道，否则开启摄像头
                if (isVideo) {
                    val existingTrack = localVideoTrack
                    if (existingTrack != null) {
                        // Publishing the staged preview avoids opening the camera a second time;
                        // localVideoTrack still refers to the same track.
                        localPart.publishVideoTrack(
                            existingTrack, VideoTrackPublishOptions(
                                videoEncoding = VideoPreset169.H720.encoding
                            )
                        )
                    } else {
                        localPart.setCameraEnabled(true)
                    }
                }

                // 处理已存在的远程视频轨道
                attachRemoteVideo(rtcRoom)

                // 在协程中收集房间事件
                scope.launch {
                    // Started after attachRemoteVideo, so tracks already present come from the
                    // room's state and later ones come through events; collection runs until scope
                    // is cancelled.
                    rtcRoom.events.events.collect(RoomEventCollector(this@RtcRoomController))
                }

                // 已在断开时不再通知
                if (disconnecting) return@launch

                listener?.onConnected()
            } catch (e: Exception) {
                // Cancellation from disconnect is not reported as an error.
                if (e is CancellationException) return@launch
                Log.e(
                    H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
                )
                listener?.onError(e)
            }
        }
    }

    /**
     * 断开LiveKit连接并释放资源
     */
    fun disconnect() {
        // Set first so a connect or preview coroutine still in flight sees it and skips its
        // notification or drops its new track.
        disconnecting = true
        val currentRoom = room

        // 收集需要释放的本地视频轨道
        val tracksToRelease = mutableSetOf<LocalVideoTrack>()
        // The staged preview and the published camera track are both gathered; the set stops the
        // track only once when connect published the preview itself.
        localVideoTrack?.let { tracksToRelease.add(it) }
        try {
            val publishedTrack = currentRoom?.localParticipant
                ?.getTrackPublication(Track.Source.CAMERA)
                ?.track
            if (publishedTrack is LocalVideoTrack) tracksToRelease.add(publishedTrack)
        } catch (e: Exception) {
            Log.e(
                H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
            )
        }

        // Cleared before stopping so no other call picks up a track that is being stopped.
        localVideoTrack = null
        for (track in tracksToRelease) {
            try {
                track.stop()
            } catch (e: Exception) {
                Log.e(
                    H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
                )
            }
        }

        room = null
        remoteVideoTrack = null
        preparingPreview = false
        lastError = null

        // 断开房间，并在后台释放
        if (currentRoom != null) {
            try {
                currentRoom.disconnect()
            } catch (e: Exception) {
                Log.e(
                    H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
                )
            }

            // 取消主作用域，记下其任务以便等待
            val mainJob = scope.coroutineContext[Job]
            // Cancelling scope stops event collection and any pending connect; its Job is kept so
            // the release can wait for those coroutines to end.
            scope.cancel()

            // 在后台完成WebRTC关闭
            disconnectScope.launch {
                try {
                    // Waits for the cancelled coroutines to finish, so none of them touches the
                    // room after it is released.
                    mainJob?.join()
                } catch (e: Exception) {
                    // 等待失败时继续释放房间
                }
                try {
                    currentRoom.release()
                } catch (e: Exception) {
                    Log.e(
                        H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
                    )
                }
                // This scope serves only this one release.
                disconnectScope.cancel()
            }
        } else {
            // No room exists, so only scope is cancelled and disconnectScope stays idle.
            scope.cancel()
        }
    }

    /**
     * 用房间初始化两个渲染器
     */
    fun attachRenderers(
        localSurface: SurfaceViewRenderer,
        remoteSurface: TextureViewRenderer
    ) {
        // Creates the room if needed so the renderers can be set up before connect.
        val r = room ?: createRoom().also { room = it }
        r.initVideoRenderer(localSurface)
        r.initVideoRenderer(remoteSurface)
    }

    /**
     * 切换前后摄像头
     */
    fun switchCamera() {
        // Acts on the published camera track or else the preview track; failures are only logged.
        try {
            (findLocalVideoTrack() as? LocalVideoTrack)?.switchCamera()
        } catch (e: Exception) {
            Log.e(
                H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
            )
        }
    }

    /**
     * 启用/禁用静音
     */
    fun setMuted(muted: Boolean) {
        scope.launch {
            try {
                // Does nothing before a room exists; the request is dropped, not deferred.
                val rtcRoom = room ?: return@launch
                rtcRoom.localParticipant.setMicrophoneEnabled(!muted)
            } catch (e: Exception) {
                Log.e(
                    H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
                )
            }
        }
    }

    /**
     * 切换相机静音（视频开/关）
     */
    fun setCameraEnabled(enabled: Boolean) {
        scope.launch {
            try {
                // As with mute, the call has no effect until a room has been created.
                val rtcRoom = room ?: return@launch
                rtcRoom.localParticipant.setCameraEnabled(enabled)
            } catch (e: Exception) {
                Log.e(
                    H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
                )
            }
        }
    }

    /**
     * 获取本地视频轨道
     */
    fun findLocalVideoTrack(): LocalVideoTrack? {
        // 首先检查已发布的轨道
        val published = room?.localParticipant?.getTrackPublication(Track.Source.CAMERA)?.track
        // A published camera track takes precedence over the staged preview.
        if (published is LocalVideoTrack) return published
        // 如果尚未发布，则返回暂存轨道
        return localVideoTrack
    }

    /** 创建并开启本地摄像头轨道以供用户预览，不发布。 */
    fun prepareLocalPreview() {
        // Returns when a track already exists or is being made, so repeated calls create at most
        // one preview.
        if (disconnecting || localVideoTrack != null || preparingPreview) return
        preparingPreview = true
        scope.launch {
            try {
                // Checked again because the track may have been set between this call and the
                // coroutine running.
                if (localVideoTrack != null) return@launch
                val rtcRoom = room ?: createRoom().also { room = it }
                if (localVideoTrack != null) return@launch
                val track = rtcRoom.localParticipant.createVideoTrack(
                    options = LocalVideoTrackOptions(captureParams = VideoPreset169.H720.capture)
                )
                track.startCapture()
                // If disconnect ran while the track was being created, this track was not visible
                // to it and must be stopped here.
                if (disconnecting) {
                    try {
                        track.stop()
                    } catch (e: Exception) {
                        Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
                    }
                    return@launch
                }
                localVideoTrack = track
                Log.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + track)
            } catch (ce: CancellationException) {
                // Rethrown so that cancellation is not recorded in lastError.
                throw ce
            } catch (e: Exception) {
                lastError = e
                Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            } finally {
                // Reset in every outcome so a later call can try again.
                preparingPreview = false
            }
        }
    }

    /** 停止并重新创建本地预览轨道。 */
    fun resetLocalPreview() {
        if (disconnecting) return
        val existing = localVideoTrack
        // Cleared before stopping, so the prepareLocalPreview call below finds no track and builds
        // a new one.
        localVideoTrack = null
        if (existing != null) {
            try {
                existing.stop()
            } catch (e: Exception) {
                Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
            Log.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
        }
        // Returns without creating a track if an earlier preview is still being prepared.
        prepareLocalPreview()
    }

    private fun attachRemoteVideo(room: Room) {
        // Takes the first video track of the first remote participant that has one; with
        // participant A audio only and B sending video, B's track is stored and the loop stops.
        for (participant in room.remoteParticipants.values) {
            val videoTrack = participant.videoTrackPublications
                .firstNotNullOfOrNull { it.second as? VideoTrack } ?: continue
            remoteVideoTrack = videoTrack
            listener?.onRemoteVideoTrack(videoTrack)
            break
        }
    }
}
