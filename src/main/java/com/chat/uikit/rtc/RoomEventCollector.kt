/*
 * Routes each room event from the collected flow to the controller. Video subscribe and
 * unsubscribe events update the controller's shared remoteVideoTrack and notify its listener, and
 * a participant leaving clears that track. A disconnect or a failed connection is only passed to
 * the listener, and every other event is ignored.
 */
package com.chat.uikit.rtc

import io.livekit.android.events.RoomEvent
import io.livekit.android.room.track.VideoTrack

import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理RTC房间事件。
 */
internal class RoomEventCollector(
    private val controller: RtcRoomController
) : FlowCollector<RoomEvent> {
    override suspend fun emit(value: RoomEvent) {
        handleRoomEvent(value)
    }

    private suspend fun handleRoomEvent(event: RoomEvent) {
        when (event) {
            is RoomEvent.TrackSubscribed -> {
                val track = event.track
                // Audio tracks fall through, so only video subscriptions touch remoteVideoTrack.
                if (track is VideoTrack) {
                    controller.remoteVideoTrack = track
                    controller.getListener()?.onRemoteVideoTrack(track)
                }
            }

            is RoomEvent.TrackUnsubscribed -> {
                val track = event.track
                if (track is VideoTrack) {
                    controller.remoteVideoTrack = null
                    controller.getListener()?.onRemoteVideoUnsubscribed()
                }
            }

            is RoomEvent.ParticipantDisconnected -> {
                // Cleared whichever participant left, not only the one whose track is stored.
                controller.remoteVideoTrack = null
                controller.getListener()?.onRemoteVideoEnded()
            }

            is RoomEvent.Disconnected -> controller.getListener()?.onDisconnected()
            is RoomEvent.FailedToConnect -> controller.getListener()?.onError(event.error)
            else -> {}
        }
    }
}
