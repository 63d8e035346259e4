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

    @Before
    public void startActivity() {
        // frames come at vsyncs as the clock advances, as on a device (not one after another)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Monitor.AppStateHolder.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
}
