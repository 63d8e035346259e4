/*
 * Checks, on Robolectric's controlled clock, that the throttled listener counts the first tap,
 * drops any tap less than a full second after the accepted one, and counts the next tap once that
 * second has passed.
 */
package app.clicks;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    // a second tap within a second of an accepted one is dropped; one after it is taken
    @Test
    public void repeatedTapsWithinTheDelayAreDropped() {
        View view = new View(RuntimeEnvironment.getApplication());
        int[] clicks = { 0 };
        ClickThrottle.setClickListener(view, v -> clicks[0]++);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[0]);
        // After 999 ms the tap is still dropped, and one more millisecond makes the gap exactly
        // 1000 ms, which is accepted, so the one-second bound is inclusive.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        view.performClick();
        assertEquals(1, clicks[0]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
