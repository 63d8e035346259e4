/*
 * Builds a LiveKit ClientInfo for this Android device from its OS release, its manufacturer and
 * model, and the caller's protocol version value.
 */
package app.client

import android.os.Build
import apkmanager.stringen.v1.StringDecoder
import io.livekit.android.room.ClientProtocolVersion
import livekit.LivekitModels.ClientInfo

object ClientInfoFactory {
    @JvmStatic
    fun buildClientInfo(version: ClientProtocolVersion): ClientInfo {
        // A null build field becomes empty, and trim drops the joining space when the maker or
        // model is blank.
        val builder = ClientInfo.f0()
            .z(ClientInfo.SDK.ANDROID)
            .A(StringDecoder._se_v1("").intern())
            .x(StringDecoder._se_v1("").intern())
            .y(Build.VERSION.RELEASE ?: "")
            .w("${Build.MANUFACTURER ?: ""} ${Build.MODEL ?: ""}".trim())
            .v(version.value)

        return builder.i()
    }
}
