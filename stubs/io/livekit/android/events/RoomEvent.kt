// Stand-in for the media client library's room events (io.livekit:livekit-android): the kinds the app collects.
package io.livekit.android.events

import io.livekit.android.room.Room
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import kotlinx.coroutines.flow.SharedFlow

interface EventListenable<out T> {
    val events: SharedFlow<T>
}

/**
 * The library's sealed class has many more event kinds; only these six are kept.
 */
sealed class RoomEvent(val room: Room) {
    class TrackSubscribed(room: Room, val track: Track, val publication: TrackPublication, val participant: RemoteParticipant) : RoomEvent(room)
    class TrackUnsubscribed(room: Room, val track: Track, val publication: TrackPublication, val participant: RemoteParticipant) : RoomEvent(room)
    class ParticipantConnected(room: Room, val participant: RemoteParticipant) : RoomEvent(room)
    class ParticipantDisconnected(room: Room, val participant: RemoteParticipant) : RoomEvent(room)
    class Disconnected(room: Room, val error: Exception?) : RoomEvent(room)
    class FailedToConnect(room: Room, val error: Throwable) : RoomEvent(room)
}
