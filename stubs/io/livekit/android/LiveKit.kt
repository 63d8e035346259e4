// Stand-in for the media client library's entry point (io.livekit:livekit-android), whose native WebRTC
// code cannot load on the JVM: it creates the plain stand-in Room.
package io.livekit.android

import android.content.Context
import io.livekit.android.room.Room

object LiveKit {
    fun create(appContext: Context, options: RoomOptions = RoomOptions()): Room {
        return Room(appContext.applicationContext ?: appContext, options)
    }
}
