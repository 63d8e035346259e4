/*
 * Runs a hold-to-record voice message panel. A RecordAudioView button reports start,
 * slide-to-cancel, slide-back, finish and cancel through one listener. The panel answers by
 * choosing a cache file path, toggling its two layouts and the button text, and running a
 * main-thread ticker. The recording flag, start time, path and auto-stop flag are written in
 * onRecordStart and read by the ticker and the finish checks, and every branch of onRecordFinish
 * ends in onRecordCancel. A call-state listener is registered in init and stays registered until
 * destroy is called.
 */
package chat.voice

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import apkmanager.stringen.v1.StringDecoder
import app.chat.view.ChatPageView
import app.ids.ColorIds
import app.ids.DrawableIds
import app.ids.StringRes
import app.ids.ViewIds
import app.util3.Base64Util
import app.util3.ToastHelper
import com.chat.uikit.rtc.RtcCallStateHelper
import com.chat.uikit.view.voice.AudioRecordManager
import com.chat.uikit.view.voice.RecordAudioView
import com.chat.uikit.view.voice.VoiceRecordWaveView
import com.xinbida.wukongim.msgmodel.WKVoiceContent
import java.io.File
import java.util.Locale
import java.util.UUID

/*
VoiceRecordPanel
- Owns:
  - Record start/stop state for voice message.
  - The recording panel UI (wave view, timer, hint text).
- Does:
  - Starts a local elapsed timer while recording and auto-stops at the max duration.
  - Enforces minimum duration and missing-file guards.
  - Sends a voice content message through ChatPageView.
  - Stops active recording when the panel is destroyed.
  - Cancels active recording when RtcCallStateHelper notifies its listener while recording.
*/
class VoiceRecordPanel(
    private val activity: FragmentActivity,
    private val rootView: View,
    private val recordView: RecordAudioView,
    private val messageSender: ChatPageView,

    ) {

    /**
     * Each lookup uses !!, so construction throws if rootView lacks any of these ids.
     */
    private val holdLayout: LinearLayout = rootView.findViewById<LinearLayout>(ViewIds.recordNormalLayout)!!
    private val cancelLayout: LinearLayout = rootView.findViewById<LinearLayout>(ViewIds.recordCancelLayout)!!
    private val timerText: TextView = rootView.findViewById<TextView>(ViewIds.recordTimeText)!!
    private val waveView: VoiceRecordWaveView = rootView.findViewById<VoiceRecordWaveView>(ViewIds.recordWaveView)!!
    private val hintView: TextView = rootView.findViewById<TextView>(ViewIds.recordHintText)!!

    /**
     * Bound to the main looper, so the ticker and posted cancels run on the UI thread and can
     * touch views.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Milliseconds; the ticker stops reposting and finishes the recording once elapsed time
     * reaches this.
     */
    private val maxDuration = 60_000L

    /**
     * Milliseconds; onRecordFinish discards anything shorter.
     */
    private val minDuration = 1_000L

    // Runtime recording state.
    private var recording = false

    /**
     * Makes the ticker call finishRecord at most once per recording if it runs again after
     * reaching the limit.
     */
    private var autoStopped = false

    /**
     * Replaced on each onRecordStart and never cleared, so deleteAudioFile acts on the most recent
     * path.
     */
    private var audioPath: String? = null

    /**
     * Measured with elapsedRealtime, which wall-clock changes do not affect; 0 before the first
     * start, which onRecordFinish treats as zero duration.
     */
    private var recordStartTime: Long = 0L

    // Unique file name for each recording.
    private fun newFileName(): String {
        // The name is the UUID with a decoded substring removed, then a decoded piece, the
        // wall-clock millis and a decoded suffix.
        val timeMillis = System.currentTimeMillis()
        return UUID.randomUUID().toString().replace(
                StringDecoder.xorDecode("").intern(),
                "",
            ) +
            StringDecoder.xorDecode("").intern() +
            timeMillis +
            StringDecoder.xorDecode("").intern()
    }

    private fun deleteAudioFile() {
        // Does nothing when no recording has started; the result of delete is ignored.
        audioPath?.let { path ->
            val temp = File(path)
            if (temp.exists()) {
                temp.delete()
            }
        }
    }

    // Callbacks from the record button.
    private val listener =
        object : RecordAudioView.RecordAudioListener {
            // Refuses to start while a call is active and tells the user with a toast.
            override fun canStartRecord(): Boolean {
                if (RtcCallStateHelper.isInCall()) {
                    ToastHelper.getInstance()
                        .showToast(activity.getString(StringRes.voiceInCall))
                    return false
                }
                return true
            }

            // State is reset before the ticker is posted, so its first run sees recording true and
            // a fresh start time; the returned path is where the record view is handed the file
            // location.
            override fun onRecordStart(): String {
                recordStartTime = SystemClock.elapsedRealtime()
                autoStopped = false
                recording = true
                // getExternalCacheDir can return null, in which case the internal cache dir is
                // used.
                val directory = activity.getExternalCacheDir() ?: activity.getCacheDir()
                val absolutePath = directory.absolutePath
                audioPath = absolutePath + File.separator + newFileName()
                timerText.text = formatDuration(0L)
                showIdleUi()
                waveView.startRecording()
                handler.post(ticker)
                return audioPath!!
            }

            // Checked so gesture callbacks arriving after recording ends do not reopen the panel.
            override fun onMoveToCancel() {
                if (recording) {
                    showRecordingUi()
                }
            }

            override fun onMoveBack() {
                if (recording) {
                    showIdleUi()
                }
            }

            // Checks in order: too short, no path, missing or empty file. Each failure shows a
            // toast and cancels. For example, 999 ms fails the first check and 1,500 ms passes it
            // with seconds = 1. Every branch returns false.
            override fun onRecordFinish(): Boolean {
                val duration = if (recordStartTime == 0L) {
                    0L
                } else {
                    SystemClock.elapsedRealtime() - recordStartTime
                }
                recording = false
                Log.e(
                    StringDecoder.xorDecode("").intern(),
                    StringDecoder.xorDecode("").intern() + duration,
                )
                // Also catches the never-started case, where duration was forced to 0.
                if (duration < minDuration) {
                    ToastHelper.getInstance()
                        .showToast(activity.getString(StringRes.voiceTooShort))
                    deleteAudioFile()
                    onRecordCancel()
                    return false
                }
                val path = audioPath
                if (path == null) {
                    Log.e(
                        StringDecoder.xorDecode("").intern(),
                        StringDecoder.xorDecode("").intern(),
                    )
                    ToastHelper.getInstance()
                        .showToast(activity.getString(StringRes.voiceRecordFailed))
                    onRecordCancel()
                    return false
                }
                val file = File(path)
                // A zero-length file counts as a failed recording and is deleted.
                if (!file.exists() || file.length() <= 0L) {
                    Log.e(
                        StringDecoder.xorDecode("").intern(),
                        StringDecoder.xorDecode("").intern() + path,
                    )
                    ToastHelper.getInstance()
                        .showToast(activity.getString(StringRes.voiceRecordFailed))
                    deleteAudioFile()
                    onRecordCancel()
                    return false
                }
                // The ticker is stopped before the content is built, so it cannot call
                // finishRecord while the message is sent.
                removeTickCallbacks()
                // Truncates toward zero: 59,900 ms becomes 59 seconds.
                val seconds = (duration / 1000).toInt()
                if (seconds <= 0) {
                    onRecordCancel()
                    return false
                }
                val voiceContent = WKVoiceContent(path, seconds)
                // The waveform comes from the AudioRecordManager singleton and is stored
                // Base64-encoded on the content.
                val waveform = AudioRecordManager.getInstance().getWaveData()
                voiceContent.waveform = Base64Util.getInstance().encodeBase64(waveform)
                messageSender.sendContent(voiceContent)
                // After sending, the shared teardown hides the panel; the file itself is kept
                // because its path is in the sent content.
                onRecordCancel()
                return false
            }

            // Called by the record view and internally; a second call just repeats the same
            // resets.
            override fun onRecordCancel(): Boolean {
                recording = false
                removeTickCallbacks()
                waveView.stopRecording()
                rootView.visibility = View.GONE
                showErrorHint()
                return false
            }
        }

    // Recording timer tick and max-duration auto-stop.
    private val ticker = object : Runnable {
        // Reposts itself every 200 ms until the limit, and stops silently once recording is false.
        override fun run() {
            if (!recording) return
            val duration = SystemClock.elapsedRealtime() - recordStartTime
            timerText.text = formatDuration(duration)
            if (duration < maxDuration) {
                handler.postDelayed(this, 200L)
                return
            }
            // At the limit it does not repost, and asks the record view to finish only once.
            if (!autoStopped) {
                autoStopped = true
                recordView.finishRecord()
            }
        }
    }

    /**
     * Example: 75,400 ms gives total 75, so minutes 1 and seconds 15; negative input is clamped to
     * 0.
     */
    private fun formatDuration(timeMs: Long): String {
        val total = (timeMs / 1000).toInt().coerceAtLeast(0)
        val minutes = total / 60
        val seconds = total % 60
        return String.format(
            Locale.US,
            StringDecoder.xorDecode("").intern(),
            minutes,
            seconds,
        )
    }

    /**
     * Posts the cancel through the handler, so it runs on the main thread whichever thread the
     * helper notifies on.
     */
    private val permissionCallback = RtcCallStateHelper.CallStateListener {
        postCancelIfRecording()
    }

    /**
     * Placed after permissionCallback is declared, because Kotlin runs property initializers and
     * init blocks in order and the callback would be null if init came first.
     */
    init {
        recordView.setRecordAudioListener(listener)
        RtcCallStateHelper.addListener(permissionCallback)
    }

    private fun postCancelIfRecording() {
        handler.post {
            cancelIfRecording()
        }
    }

    /**
     * Rechecks recording when the posted block runs, since recording may have ended between the
     * post and the run.
     */
    private fun cancelIfRecording() {
        if (recording) {
            listener.onRecordCancel()
        }
    }

    /**
     * Restores the button's idle text and normal colour after any end of recording.
     */
    private fun showErrorHint() {
        recordView.setText(StringRes.voiceButtonIdle)
        recordView.setTextColor(
            ContextCompat.getColor(activity, ColorIds.voiceButtonNormal),
        )
    }

    // UI state toggles.
    private fun showRecordingUi() {
        // Slide-to-cancel look: shows the cancel layout and switches the hint and button to cancel
        // text and colour.
        rootView.visibility = View.VISIBLE
        holdLayout.visibility = View.GONE
        cancelLayout.visibility = View.VISIBLE
        hintView.setText(StringRes.voiceHintCancel)
        hintView.setBackgroundResource(DrawableIds.bgVoiceHintCancel)
        recordView.setText(StringRes.voiceButtonCancel)
        recordView.setTextColor(ContextCompat.getColor(activity, ColorIds.voiceButtonCancel),)
    }

    private fun showIdleUi() {
        // Hold-to-record look: shows the normal layout with recording hint and button text.
        rootView.visibility = View.VISIBLE
        holdLayout.visibility = View.VISIBLE
        cancelLayout.visibility = View.GONE
        hintView.setText(StringRes.voiceHintRecording)
        hintView.setBackgroundResource(DrawableIds.bgVoiceHintRecording)
        recordView.setText(StringRes.voiceButtonRecording)
        recordView.setTextColor(
            ContextCompat.getColor(activity, ColorIds.voiceButtonNormal),
        )
    }

    private fun removeTickCallbacks() {
        handler.removeCallbacks(ticker)
    }

    /**
     * Removes the listener from the static helper so it stops calling into this panel; it does not
     * delete the current file.
     */
    fun destroy() {
        RtcCallStateHelper.removeListener(permissionCallback)
        recording = false
        removeTickCallbacks()
        waveView.stopRecording()
        rootView.visibility = View.GONE
    }
}
