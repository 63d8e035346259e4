// Stand-in for the media client library's signalling protocol versions (io.livekit:livekit-android).
package io.livekit.android.room

@Suppress("EnumEntryName")
enum class ProtocolVersion { v9, v10, v11, v12 }
