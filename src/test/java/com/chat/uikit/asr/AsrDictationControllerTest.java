/*
 * Drives the dictation controller through two starts that fail: one against a local server, where
 * building the stream address throws, and one with no server configured. The listener records only
 * error messages, so the tests can count how often the controller reported a failure. The state
 * checks show where each attempt leaves the controller.
 */
package com.chat.uikit.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chat.base.config.UrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AsrDictationControllerTest {

    /**
     * Shared by the listener of every controller built in one test instance. JUnit makes a new
     * instance per test, so the count starts at zero in each.
     */
    private final List<String> errors = new ArrayList<>();

    private AsrDictationController controller() {
        return new AsrDictationController(new AsrDictationController.Listener() {
            @Override public void onPartial(String text) { }
            @Override public void onFinal(String text) { }
            @Override public void onAutoStopped() { }
            @Override public void onError(String message) { errors.add(message); }
        });
    }

    @Test
    public void dictationByStreamStopsAtTheHiddenStreamAddress() throws Exception {
        ApiServer server = new ApiServer().start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
        try {
            // the stream address is the base URL with its scheme swapped; the scheme prefixes are
            // hidden (empty), so the first cut drops eight characters and OkHttp refuses what is left
            AsrDictationController controller = controller();
            // start() throws synchronously, before any network call, so no looper idling is needed
            // to see the failure.
            assertThrows(IllegalArgumentException.class, controller::start);
            // The state has already moved to CONNECTING before the step that throws, and the
            // exception leaves it there.
            assertEquals(AsrDictationController.State.CONNECTING, controller.getState());
            assertEquals(0, server.requestCount());
        } finally {
            server.stop();
            System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
        }
    }

    @Test
    public void withoutAServerTheSessionFailsAndRecordsNothing() {
        AsrDictationController controller = controller();
        controller.start();
        // The failure is delivered through the main looper, so the state only returns to IDLE and
        // the error is only recorded once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AsrDictationController.State.IDLE, controller.getState());
        assertEquals(1, errors.size());
        // stopping or failing an ended session does nothing more
        controller.stop();
        // Calling fail directly on a session that has already ended must not report a second
        // error.
        controller.fail("x", false, false);
        assertEquals(1, errors.size());
    }
}
