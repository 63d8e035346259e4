package com.chat.uikit.rtc

import android.content.Context
import android.util.Log

import apkmanager.stringen.v1.H7d278fb7

import gd.c_2
import gd.d_2
import gd.f_2

import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.ProtocolVersion
import io.livekit.android.room.Room
import io.livekit.android.room.participant.p_2
import io.livekit.android.room.participant.q_2
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoPreset169
import io.livekit.android.room.track.j_2
import io.livekit.android.room.track.k_2
import io.livekit.android.room.track.y_2

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch
import kotlinx.coroutines.n0_2
import kotlinx.coroutines.n2_2
import kotlinx.coroutines.u1_2
import kotlinx.coroutines.x0_2

import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.SurfaceViewRenderer

/**
 * RTC房间控制器 - 管理WebRTC连接和媒体
 */
class RtcRoomController(private val context: Context) {

    interface RtcRoomListener {
        fun onConnected()
        fun onDisconnected()
        fun onError(error: Throwable)
        fun onRemoteVideoTrack(track: y_2)
        fun onRemoteVideoEnded()
        fun onRemoteVideoUnsubscribed()
    }

    private val scope = n0_2.a(n2_2.b(null, 1, null) + x0_2.c())
    private val disconnectScope = n0_2.a(n2_2.b(null, 1, null) + x0_2.c())

    private var room: Room? = null
    private var localVideoTrack: j_2? = null
    internal var remoteVideoTrack: y_2? = null
    private var listener: RtcRoomListener? = null
    private var videoEnabled = false
    @Volatile
    private var preparingPreview = false

    var lastError: Throwable? = null
        private set

    @Volatile
    private var disconnecting = false

    fun getListener(): RtcRoomListener? = listener

    fun setListener(listener: RtcRoomListener?) {
        this.listener = listener
    }

    private fun createRoom(): Room {
        val videoOptions = k_2(
            capture = VideoPreset169.H720.capture
        )
        val roomOptions = f_2(
            adaptiveStream = true,
            videoTrackCaptureDefaults = videoOptions,
            videoTrackPublishDefaults = p_2(
                videoEncoding = VideoPreset169.H720.encoding,
                simulcast = true
            )
        )
        return d_2.b(d_2.a, context, roomOptions, null, 4, null)
    }

    private fun createConnectOptions(): c_2 {
        val rtcConfig = PeerConnection.RTCConfiguration(emptyList()).apply {
            iceTransportsType = PeerConnection.IceTransportsType.RELAY
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }
        return c_2(
            protocol = ProtocolVersion.v12,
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
                val rtcRoom = room ?: createRoom().also { room = it }

                rtcRoom.u0(url, token, createConnectOptions())

                val localPart = rtcRoom.H0()

                // 启用本地麦克风
                localPart.U0(true)

                // 如果是视频通话，发布已预览的轨道，否则开启摄像头
                if (isVideo) {
                    val existingTrack = localVideoTrack
                    if (existingTrack != null) {
                        localPart.O0(
                            existingTrack, q_2(
                                videoEncoding = VideoPreset169.H720.encoding
                            )
                        )
                    } else {
                        localPart.R0(true)
                    }
                }

                // 处理已存在的远程视频轨道
                attachRemoteVideo(rtcRoom)

                // 在协程中收集房间事件
                scope.launch {
                    rtcRoom.G0().a().collect(RoomEventCollector(this@RtcRoomController))
                }

                // 已在断开时不再通知
                if (disconnecting) return@launch

                listener?.onConnected()
            } catch (e: Exception) {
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
        disconnecting = true
        val currentRoom = room

        // 收集需要释放的本地视频轨道
        val tracksToRelease = mutableSetOf<j_2>()
        localVideoTrack?.let { tracksToRelease.add(it) }
        try {
            val publishedTrack = currentRoom?.H0()
                ?.r0(Track.Source.CAMERA)
                ?.h()
            if (publishedTrack is j_2) tracksToRelease.add(publishedTrack)
        } catch (e: Exception) {
            Log.e(
                H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
            )
        }

        localVideoTrack = null
        for (track in tracksToRelease) {
            try {
                track.q()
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
                currentRoom.v0()
            } catch (e: Exception) {
                Log.e(
                    H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
                )
            }

            // 取消主作用域，记下其任务以便等待
            val mainJob = scope.G()[u1_2.T0] as? u1_2
            n0_2.c(scope, null, 1, null)

            // 在后台完成WebRTC关闭
            disconnectScope.launch {
                try {
                    mainJob?.A()
                } catch (e: Exception) {
                    // 等待失败时继续释放房间
                }
                try {
                    currentRoom.k1()
                } catch (e: Exception) {
                    Log.e(
                        H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e
                    )
                }
                n0_2.c(disconnectScope, null, 1, null)
            }
        } else {
            n0_2.c(scope, null, 1, null)
        }
    }

    /**
     * 用房间初始化两个渲染器
     */
    fun attachRenderers(
        localSurface: SurfaceViewRenderer,
        remoteSurface: TextureViewRenderer
    ) {
        val r = room ?: createRoom().also { room = it }
        r.f1(localSurface)
        r.e1(remoteSurface)
    }

    /**
     * 切换前后摄像头
     */
    fun switchCamera() {
        try {
            (findLocalVideoTrack() as? j_2)?.M()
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
                val rtcRoom = room ?: return@launch
                rtcRoom.H0()?.U0(!muted)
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
                val rtcRoom = room ?: return@launch
                rtcRoom.H0()?.R0(enabled)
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
    fun findLocalVideoTrack(): j_2? {
        // 首先检查已发布的轨道
        val published = room?.H0()?.r0(Track.Source.CAMERA)?.h()
        if (published is j_2) return published
        // 如果尚未发布，则返回暂存轨道
        return localVideoTrack
    }

    /** 创建并开启本地摄像头轨道以供用户预览，不发布。 */
    fun prepareLocalPreview() {
        if (disconnecting || localVideoTrack != null || preparingPreview) return
        preparingPreview = true
        scope.launch {
            try {
                if (localVideoTrack != null) return@launch
                val rtcRoom = room ?: createRoom().also { room = it }
                if (localVideoTrack != null) return@launch
                val track = rtcRoom.H0().i0(
                    options = k_2(capture = VideoPreset169.H720.capture)
                )
                track.J()
                if (disconnecting) {
                    try {
                        track.q()
                    } catch (e: Exception) {
                        Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
                    }
                    return@launch
                }
                localVideoTrack = track
                Log.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + track)
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                lastError = e
                Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            } finally {
                preparingPreview = false
            }
        }
    }

    /** 停止并重新创建本地预览轨道。 */
    fun resetLocalPreview() {
        if (disconnecting) return
        val existing = localVideoTrack
        localVideoTrack = null
        if (existing != null) {
            try {
                existing.q()
            } catch (e: Exception) {
                Log.e(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
            }
            Log.i(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
        }
        prepareLocalPreview()
    }

    private fun attachRemoteVideo(room: Room) {
        for (participant in room.R0().values) {
            val videoTrack = participant.t()
                .firstNotNullOfOrNull { it.second as? y_2 } ?: continue
            remoteVideoTrack = videoTrack
            listener?.onRemoteVideoTrack(videoTrack)
            break
        }
    }
}
