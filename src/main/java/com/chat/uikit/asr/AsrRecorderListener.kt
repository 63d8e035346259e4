/*
 * Adapts recorder callbacks to the dictation controller. Chunks go to the stream client directly
 * on the recorder's worker thread while the controller is RECORDING; errors and the duration cap
 * are posted to the main handler, where the controller state is checked again before failing or
 * stopping.
 */
package com.chat.uikit.asr

class AsrRecorderListener internal constructor(
    private val controller: AsrDictationController
) : AsrPcmRecorder.Listener {

    override fun onChunk(data: ByteArray, length: Int) {
        if (controller.state == AsrDictationController.State.RECORDING) {
            controller.streamClient.sendAudio(data, length)
        }
    }

    override fun onError() {
        controller.mainHandler.post {
            // If already transitioning (CONNECTING) or recording, trigger fail
            if (controller.state == AsrDictationController.State.RECORDING || controller.state == AsrDictationController.State.CONNECTING) {
                controller.fail("", showToast = false, streamAlreadyFailed = true)
            }
        }
    }

    override fun onMaxDuration() {
        controller.mainHandler.post {
            if (controller.state == AsrDictationController.State.RECORDING) {
                // Auto-stop and callback
                controller.listener.onAutoStopped()
                controller.stop()
            }
        }
    }
}
