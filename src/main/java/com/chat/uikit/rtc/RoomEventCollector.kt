package com.chat.uikit.rtc

import io.livekit.android.events.d_2
import io.livekit.android.room.track.y_2

import kotlinx.coroutines.flow.f_2

/**
 * 处理RTC房间事件。
 */
internal class RoomEventCollector(
    private val controller: RtcRoomController
) : f_2<d_2> {
    override suspend fun emit(value: d_2) {
        handleRoomEvent(value)
    }

    private suspend fun handleRoomEvent(event: d_2) {
        when (event) {
            is d_2.w_2 -> {
                val track = event.b()
                if (track is y_2) {
                    controller.remoteVideoTrack = track
                    controller.getListener()?.onRemoteVideoTrack(track)
                }
            }

            is d_2.b0_2 -> {
                val track = event.b()
                if (track is y_2) {
                    controller.remoteVideoTrack = null
                    controller.getListener()?.onRemoteVideoUnsubscribed()
                }
            }

            is d_2.j_2 -> {
                controller.remoteVideoTrack = null
                controller.getListener()?.onRemoteVideoEnded()
            }

            is d_2.e_2 -> controller.getListener()?.onDisconnected()
            is d_2.f_2 -> controller.getListener()?.onError(event.a())
            else -> {}
        }
    }
}
