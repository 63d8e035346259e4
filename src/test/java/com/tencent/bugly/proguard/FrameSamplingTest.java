package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.perf.stats.PerfSample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrameSamplingTest {

    private FrameRecorder recorder;
    private Activity activity;

    @Before
    public void startActivity() {
        // frames come at vsyncs as the clock advances, as on a device (not one after another)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Monitor.AppStateHolder.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SceneTracker.getInstance().setActivity(activity);
    }

    @After
    public void stopRecorder() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void blockMain(long millis) {
        new Handler(Looper.getMainLooper()).post(() -> SystemClock.sleep(millis));
    }

    // The frame recorder counts the Choreographer's frames: a main-thread block of 200 ms is one
    // frame that missed about a dozen vsyncs (stuck), its time adds to the record.
    @Test
    public void blockedFrameIsCountedAsStuck() {
        recorder = new FrameRecorder();
        assertTrue(recorder.start("home", 0));
        frames(5);
        blockMain(200);
        frames(3);

        PerfSample record = recorder.getRecord();
        assertEquals("home", record.name);
        assertEquals(1, record.stuckCount);
        assertEquals(0, record.blockCount);
        assertTrue(record.sampleCount >= 200);
        long stuckFrames = 0;
        for (int missed = BaseRecorder.STUCK_FRAMES; missed < record.counts.length; missed++) {
            stuckFrames += record.counts[missed];
        }
        assertEquals(1, stuckFrames);
    }

    // Paused, it counts nothing; resumed, it counts again; stopped, it is no longer told of frames.
    @Test
    public void pauseResumeStop() {
        recorder = new FrameRecorder();
        recorder.start("home", 0);
        frames(2);
        assertTrue(recorder.pause());
        assertFalse(recorder.pause());
        blockMain(200);
        frames(3);
        assertEquals(0, recorder.getRecord().stuckCount);

        assertTrue(recorder.resume());
        frames(2);
        blockMain(900);
        frames(3);
        assertEquals(1, recorder.getRecord().stuckCount);
        assertEquals(1, recorder.getRecord().blockCount);

        assertTrue(recorder.stop());
        assertFalse(recorder.isOpen());
        blockMain(200);
        frames(3);
        assertEquals(1, recorder.getRecord().stuckCount);
    }

    // A frame in which the activity's views drew counts even when it missed no vsync; frames
    // without a draw do not. (Robolectric draws no views: the decor view's draw is told by hand,
    // as the view system tells it.)
    @Test
    public void drawnFramesAreCounted() {
        recorder = new FrameRecorder();
        recorder.start("home", 0);
        frames(3);
        assertEquals(0, recorder.getRecord().counts[0]);
        for (int i = 0; i < 4; i++) {
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
            frames(1);
        }
        assertTrue(recorder.getRecord().counts[0] >= 3);
    }

    // The live sample (what the per-second poll reads) gets the frame rate of each whole second
    // of counted frames.
    @Test
    public void liveSampleGetsTheFrameRate() {
        FrameRateSample sample = new FrameRateSample();
        recorder = new FrameRecorder();
        recorder.setConfig(sample);
        recorder.start("home", 0);
        for (int i = 0; i < 40; i++) {
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
            frames(1);
        }
        assertEquals(0, sample.getValue());
        for (int i = 0; i < 40; i++) {
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
            frames(1);
        }
        assertTrue(sample.getValue() > 0);
        assertEquals(62.5f, sample.getFloatValue(), 0.1f);
    }
}
