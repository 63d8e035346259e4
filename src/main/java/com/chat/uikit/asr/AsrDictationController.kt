package com.chat.uikit.asr

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import app.util3.ToastHelper

/**
 * Dictation by voice: connects the streaming recogniser, records the microphone once the session
 * is ready and streams it ([AsrRecorderListener]), and hands partial and final text to [listener].
 * [stop] ends the audio and waits for the final text; [fail] ends it all at once.
 */
class AsrDictationController(internal val listener: Listener) {

    interface Listener {
        fun onPartial(text: String)
        fun onFinal(text: String)
        fun onAutoStopped()
        fun onError(message: String)
    }

    enum class State { IDLE, CONNECTING, RECORDING, FINISHING }

    internal val mainHandler = Handler(Looper.getMainLooper())
    internal val streamClient = AsrStreamClient()
    private val recorder = AsrPcmRecorder()

    @Volatile
    var state = State.IDLE
        private set

    /** Opens a session in the app's language; recording starts when it is ready. */
    fun start() {
        if (state != State.IDLE) return
        state = State.CONNECTING
        streamClient.connect(AsrLanguage.resolve(), object : AsrStreamClient.Listener {
            override fun onReady(language: String) {
                if (state != State.CONNECTING) return
                state = State.RECORDING
                if (!recorder.start(AsrRecorderListener(this@AsrDictationController))) {
                    fail("", showToast = false, streamAlreadyFailed = false)
                }
            }

            override fun onPartial(text: String) {
                listener.onPartial(text)
            }

            override fun onFinal(text: String) {
                listener.onFinal(text)
                if (state == State.FINISHING) {
                    streamClient.close()
                    state = State.IDLE
                }
            }

            override fun onError(message: String, authExpired: Boolean) {
                if (authExpired) AsrAuthExpiredHandler.handle()
                fail(message, showToast = true, streamAlreadyFailed = true)
            }

            override fun onClosed() {
                recorder.stop()
                state = State.IDLE
            }
        })
    }

    /** Ends the audio; the session closes after its final text. */
    fun stop() {
        if (state != State.RECORDING) return
        recorder.stop()
        state = State.FINISHING
        streamClient.sendEnd()
    }

    /** Ends recording and session at once, tells the listener and, if asked, the user. */
    fun fail(message: String, showToast: Boolean, streamAlreadyFailed: Boolean) {
        if (state == State.IDLE) return
        recorder.stop()
        if (!streamAlreadyFailed) streamClient.close()
        state = State.IDLE
        if (showToast && !TextUtils.isEmpty(message)) ToastHelper.getInstance().showToast(message)
        listener.onError(message)
    }
}
