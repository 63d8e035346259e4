package com.tencent.bugly.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.bugly.callback.Callback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

// The main looper runs on its own thread, through the platform's loop (which tells the looper's
// message printer), as on a device.
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class MainLooperDelayTest {

    private final List<JSONObject> events = new ArrayList<>();
    private final Callback callback = events::add;

    @After
    public void unregister() {
        MainLooperDelayListener.unregister();
        SceneTracker.getInstance().exitScene(null);
    }

    private void dispatchOnMain(long busyMillis) {
        new Handler(Looper.getMainLooper()).post(() -> SystemClock.sleep(busyMillis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A main-looper message that runs past the threshold reaches the app's callback with the
    // delay and the scene entered at the time; shorter ones do not.
    @Test
    public void slowMainMessageReachesTheCallbackWithItsScene() throws Exception {
        MainLooperDelayListener.register(50, callback);
        SceneTracker.getInstance().enterScene("checkout");

        dispatchOnMain(0);
        assertTrue(events.isEmpty());

        dispatchOnMain(80);
        assertEquals(1, events.size());
        JSONObject event = events.get(0);
        assertEquals("checkout", event.getString("scene"));
        assertTrue(event.getLong("delay") >= 50);
    }

    // Leaving the scene clears it from later events; after unregistering nothing more is told.
    @Test
    public void sceneExitAndUnregister() throws Exception {
        MainLooperDelayListener.register(50, callback);
        SceneTracker.getInstance().enterScene("feed");
        SceneTracker.getInstance().exitScene("feed");

        dispatchOnMain(80);
        assertEquals("", events.get(0).getString("scene"));

        MainLooperDelayListener.unregister();
        dispatchOnMain(80);
        assertEquals(1, events.size());
    }
}
