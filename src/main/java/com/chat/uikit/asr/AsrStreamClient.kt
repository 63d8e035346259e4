/*
 * Streams audio over a WebSocket for live speech recognition and reports server events back on the
 * main thread. connect derives the socket URL from the configured base address, sends a JSON
 * config frame once the handshake completes, and starts a 5-second fallback that reports readiness
 * if the server stays silent. sendAudio and sendEnd then push binary audio and a text end marker
 * while the connection is open, and close tears it down. The socket, open, closedByUs and
 * readyDelivered fields are shared between caller threads and OkHttp callback threads, and a
 * socket identity check drops callbacks from a replaced connection.
 */
package com.chat.uikit.asr

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import apkmanager.stringen.v1.StringDecoder

import com.chat.base.config.UrlHelper

import app.net.HeaderInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.Buffer
import okio.ByteString

import org.json.JSONObject

/**
 * 实时流式语音识别客户端（WebSocket）。
 *
 *  - 握手地址由 base 地址派生（见 [deriveStreamUrl]）
 *  - 连接建立后先发一次配置帧（JSON，含识别语言）
 *  - 音频以二进制帧发送；结束时发送文本结束标记
 *  - 服务端以文本 JSON 下发事件：就绪、部分结果、最终结果、错误
 * 鉴权：由 [HeaderInterceptor] 在升级请求上注入请求头。
 */
class AsrStreamClient {
    interface Listener {
        fun onReady(language: String)      // 会话就绪；language 为服务端回显或本地配置的语言
        fun onPartial(text: String)        // 部分结果
        fun onFinal(text: String)          // 最终结果
        fun onError(message: String, authExpired: Boolean) // 错误（401 时 authExpired=true）
        fun onClosed()
    }

    /**
     * Every listener call is posted through this handler, so callbacks run on the main looper
     * whichever OkHttp thread received the event.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The 30-second ping interval makes OkHttp send pings while the socket is idle and fail the
     * socket if pongs stop coming back.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .pingInterval(30, TimeUnit.SECONDS)
        .addInterceptor(HeaderInterceptor())
        .build()

    @Volatile private var socket: WebSocket? = null
    /**
     * open turns true in onOpen and false on failure, close or close(), and gates both sendAudio
     * and sendEnd; closedByUs turns a later failure into onClosed instead of an error;
     * readyDelivered keeps onReady to at most one call per connect, whether it comes from the
     * server or from the fallback.
     */
    @Volatile private var open = false
    @Volatile private var closedByUs = false
    @Volatile private var readyDelivered = false
    // 配置帧使用的识别语言（connect 时更新）。
    @Volatile private var language: String = StringDecoder._se_v1("").intern()
    @Volatile private var listener: Listener? = null

    val isOpen: Boolean get() = open

    /** 建立连接；[language] 与预设值比较后归一为配置帧所用的语言。配置帧将在连接建立后发送。 */
    fun connect(language: String, listener: Listener) {
        // The requested language is compared with a preset value; a match keeps the preset and any
        // other input is replaced by a second decoded value, so only two values can reach the
        // config frame.
        val preset = StringDecoder._se_v1("").intern()
        this.language =
            if (language == preset) preset
            else StringDecoder._se_v1("").intern()
        this.listener = listener
        // Resetting these flags on each call lets an instance connect again after close(); without
        // resetting readyDelivered, a second session would never get onReady.
        closedByUs = false
        readyDelivered = false
        val url = deriveStreamUrl(UrlHelper.baseUrl)
        // An empty or unsupported base address stops here with an error posted (authExpired false)
        // and no socket created; postError relies on the listener assigned just above.
        if (TextUtils.isEmpty(url)) {
            postError(StringDecoder._se_v1("").intern(), false)
            return
        }
        val request = Request.Builder().url(url!!).build()
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                open = true
                // 首帧发送配置（识别语言）
                val config = JSONObject()
                // The config frame carries the normalized language under a single key and is
                // queued as a text frame as soon as the handshake completes.
                config.put(StringDecoder._se_v1("").intern(), this@AsrStreamClient.language)
                webSocket.send(config.toString())
                // 兜底：连接成功 5 秒仍未收到就绪事件，按就绪处理。
                mainHandler.postDelayed({
                    if (open && !readyDelivered) {
                        readyDelivered = true
                        listener.onReady(this@AsrStreamClient.language)
                    }
                }, 5000)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                handleTextEvent(text, listener)
            }

            // Binary frames from the server are ignored; events arrive only as text JSON.
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {}

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // Callbacks from a socket that is no longer current are ignored; a null socket,
                // already cleared by close(), still passes, so closedByUs can be honoured.
                if (socket != null && socket !== webSocket) return
                open = false
                socket = null
                if (closedByUs) { mainHandler.post { listener.onClosed() }; return }
                // An HTTP 401 on the upgrade response is reported with an empty message and
                // authExpired true; any other failure passes the throwable's message, or an empty
                // string when it has none.
                val authExpired = response != null && response.code == 401
                if (authExpired) {
                    mainHandler.post { listener.onError("", true) }
                } else {
                    val msg = if (t.message != null) t.message!! else ""
                    mainHandler.post { listener.onError(msg, false) }
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Answering with the server's own close code completes the close handshake, after
                // which OkHttp calls onClosed.
                webSocket.close(code, reason)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (socket != null && socket !== webSocket) return
                open = false
                socket = null
                mainHandler.post { listener.onClosed() }
            }
        })
    }

    /**
     * 发送一帧音频字节（二进制帧）。
     * 仅在连接已建立时生效，返回是否入队成功。
     */
    fun sendAudio(data: ByteArray, length: Int): Boolean {
        // Returns false without sending when the connection is not open or the socket is cleared;
        // true only means OkHttp queued the frame. readByteString copies the first length bytes,
        // so the caller may reuse data after this returns.
        if (!open) return false
        val ws = socket ?: return false
        return try {
            val buf = Buffer()
            buf.write(data, 0, length)
            ws.send(buf.readByteString())
        } catch (e: Exception) {
            false
        }
    }

    /** 结束识别（发送文本结束标记）。 */
    fun sendEnd() {
        if (!open) return
        try { socket?.send(StringDecoder._se_v1("").intern()) } catch (ignore: Exception) {}
    }

    fun close() {
        // closedByUs is set before closing so a following failure reports onClosed; since socket
        // is then null, the later onClosed callback passes the identity check.
        closedByUs = true
        open = false
        try { socket?.close(1000, null) } catch (ignore: Exception) {}
        socket = null
    }

    /**
     * Parses the event once for its type and result text; an error type posts the error field, or
     * the raw text when that field is empty, and returns; unparseable text is dropped, as is any
     * type that matches none of the branches below.
     */
    private fun handleTextEvent(text: String, listener: Listener) {
        val type: String
        val resultText: String
        try {
            val o = JSONObject(text)
            type = o.optString(StringDecoder._se_v1("").intern())
            resultText = o.optString(StringDecoder._se_v1("").intern())
            if (StringDecoder._se_v1("").intern() == type) {
                val err = o.optString(StringDecoder._se_v1("").intern())
                val msg = if (!TextUtils.isEmpty(err)) err else text
                mainHandler.post { listener.onError(msg, false) }
                return
            }
        } catch (e: Exception) { return }

        when (type) {
            // Fires at most once per connect; a server language matching neither accepted value
            // falls back to the configured language.
            StringDecoder._se_v1("").intern() -> if (!readyDelivered) {
                readyDelivered = true
                var lang = ""
                try {
                    lang = JSONObject(text).optString(StringDecoder._se_v1("").intern())
                } catch (ignore: Exception) {}
                // 仅接受已知的语言回显，否则沿用本地配置的语言
                if (StringDecoder._se_v1("").intern() != lang && StringDecoder._se_v1("").intern() != lang) lang = language
                val finalLang = lang
                mainHandler.post { listener.onReady(finalLang) }
            }
            // Partial and final results pass resultText, which optString leaves empty when the
            // field is absent.
            StringDecoder._se_v1("").intern() -> mainHandler.post { listener.onPartial(resultText) }
            StringDecoder._se_v1("").intern() -> mainHandler.post { listener.onFinal(resultText) }
        }
    }

    private fun postError(message: String, authExpired: Boolean) {
        // Does nothing when no listener has been set yet.
        val l = listener ?: return
        mainHandler.post { l.onError(message, authExpired) }
    }

    companion object {
        /** 由 base 地址按协议前缀派生流式识别的 WebSocket 地址；无法识别的协议返回 null。 */
        fun deriveStreamUrl(base: String?): String? {
            if (TextUtils.isEmpty(base)) return null
            val b = base!!.trim()
            // A base matching the first prefix loses its first 8 characters and one matching the
            // second loses 7, each replaced by a socket prefix; for example, a 20-character base
            // matching the first prefix keeps its last 12 characters.
            val ws = when {
                b.startsWith(StringDecoder._se_v1("").intern()) -> StringDecoder._se_v1("").intern() + b.substring(8)
                b.startsWith(StringDecoder._se_v1("").intern()) -> StringDecoder._se_v1("").intern() + b.substring(7)
                else -> return null
            }
            val slash = StringDecoder._se_v1("").intern()
            // The separator is added only when missing, so bases with and without a trailing one
            // yield the same URL.
            val withSlash = if (ws.endsWith(slash)) ws else ws + slash
            return withSlash + StringDecoder._se_v1("").intern()
        }
    }
}
