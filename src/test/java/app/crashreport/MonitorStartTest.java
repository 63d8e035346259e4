package app.crashreport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.tencent.bugly.library.Bugly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorStartTest {

    // The Application calls BuglyReporter.init with the manifest's monitor id and key; its two
    // on/off switches are read under the same hidden preference key, so one of them always
    // refuses and the monitor is not handed the start.
    @Test
    public void applicationStartStopsAtTheHiddenSwitchKeys() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(Bugly.getContext());
        assertFalse(BuglyReporter.INSTANCE.init(app, "local-monitor-id", "local-monitor-key", true, "1.0", 1));
        assertNull(Bugly.getContext());
    }
}
