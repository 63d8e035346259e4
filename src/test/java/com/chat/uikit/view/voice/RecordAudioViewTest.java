/*
 * Robolectric tests feed synthetic touch events to the hold-to-talk view. A listener created per
 * test logs each callback by name, and starts or stops the level bars. The checks read the shared
 * AudioRecordManager singleton, and each test ends with recording stopped so the other test starts
 * clean.
 */
package com.chat.uikit.view.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The hold-to-talk button with the level bars. A listener here names the file and shows the bars,
 * as its panel (chat.voice.VoiceRecordPanel, run through the chat screen in ChatPageTest) does.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * One bar view per test instance, started and stopped by the listener's callbacks.
     */
    private final VoiceRecordWaveView bars = new VoiceRecordWaveView(app);

    /**
     * canStartRecord always returns true, so every press starts a recording. Finish and cancel
     * both return false, and only their log entries are checked.
     */
    private RecordAudioView button() {
        RecordAudioView button = new RecordAudioView(app);
        button.setRecordAudioListener(new RecordAudioView.RecordAudioListener() {
            @Override public boolean canStartRecord() { return true; }
            @Override public String onRecordStart() {
                calls.add("start");
                bars.startRecording();
                // The path returned here is where the recording is written, inside the app's cache
                // directory.
                return new File(app.getCacheDir(), "voice.aac").getPath();
            }
            @Override public void onMoveToCancel() { calls.add("toCancel"); }
            @Override public void onMoveBack() { calls.add("back"); }
            @Override public boolean onRecordFinish() { calls.add("finish"); bars.stopRecording(); return false; }
            @Override public boolean onRecordCancel() { calls.add("cancel"); bars.stopRecording(); return false; }
        });
        return button;
    }

    private static void touch(RecordAudioView view, int action, float y) {
        // Down and event times are both 0 and x is fixed at 10, so only the action and y vary
        // between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void holdingRecordsAndSamplesTheLevelsUntilLetGo() {
        RecordAudioView button = button();
        touch(button, MotionEvent.ACTION_DOWN, 10);
        assertTrue(AudioRecordManager.getInstance().isRecording());
        // The main looper clock moves 450 ms while the button is held; five samples are expected
        // from that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        touch(button, MotionEvent.ACTION_UP, 10);

        assertFalse(AudioRecordManager.getInstance().isRecording());
        // Letting go inside the view finishes rather than cancels, and nothing else is reported.
        assertEquals(List.of("start", "finish"), calls);
        // the bars sampled the level every 100 ms: each sample is one byte of the waveform
        assertEquals(5, AudioRecordManager.getInstance().getWaveData().length);
    }

    @Test
    public void slidingUpAsksToCancelAndLettingGoThereCancels() {
        RecordAudioView button = button();
        touch(button, MotionEvent.ACTION_DOWN, 10);
        // A negative y lies above the view, which reports a move to cancel; returning to y 10
        // reports a move back.
        touch(button, MotionEvent.ACTION_MOVE, -50);
        touch(button, MotionEvent.ACTION_MOVE, 10);
        touch(button, MotionEvent.ACTION_MOVE, -50);
        touch(button, MotionEvent.ACTION_UP, -50);
        // Each crossing is reported once, in order, and letting go above the view ends in cancel
        // rather than finish.
        assertEquals(List.of("start", "toCancel", "back", "toCancel", "cancel"), calls);
        assertFalse(AudioRecordManager.getInstance().isRecording());
    }
}
