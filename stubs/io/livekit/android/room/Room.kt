// Stand-in for the media client library's room (io.livekit:livekit-android), whose WebRTC engine is native code
// that cannot load on the JVM: it keeps the connection it was given, its local participant and the renderers
// handed to it, and reports its disconnection as an event. No media server is reached.
package io.livekit.android.room

import android.content.Context
import io.livekit.android.ConnectOptions
import io.livekit.android.RoomOptions
import io.livekit.android.events.EventListenable
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.LocalVideoTrackOptions
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import livekit.org.webrtc.SurfaceViewRenderer

class Room(val context: Context, val options: RoomOptions) {
    enum class State { DISCONNECTED, CONNECTED }

    private val eventFlow = MutableSharedFlow<RoomEvent>(extraBufferCapacity = 16)

    val events: EventListenable<RoomEvent> = object : EventListenable<RoomEvent> {
        override val events: SharedFlow<RoomEvent> = eventFlow
    }
    val localParticipant = LocalParticipant(options.videoTrackCaptureDefaults ?: LocalVideoTrackOptions())
    val remoteParticipants: Map<String, RemoteParticipant> = LinkedHashMap()
    val renderers = ArrayList<Any>()

    var state = State.DISCONNECTED
        private set
    var url: String? = null
        private set
    var token: String? = null
        private set
    var connectOptions: ConnectOptions? = null
        private set
    var released = false
        private set

    suspend fun connect(url: String, token: String, options: ConnectOptions = ConnectOptions()) {
        this.url = url
        this.token = token
        this.connectOptions = options
        state = State.CONNECTED
    }

    fun disconnect() {
        if (state == State.DISCONNECTED) return
        state = State.DISCONNECTED
        eventFlow.tryEmit(RoomEvent.Disconnected(this, null))
    }

    fun release() {
        disconnect()
        released = true
    }

    fun initVideoRenderer(viewRenderer: SurfaceViewRenderer) {
        renderers.add(viewRenderer)
    }

    fun initVideoRenderer(viewRenderer: TextureViewRenderer) {
        renderers.add(viewRenderer)
    }
}
