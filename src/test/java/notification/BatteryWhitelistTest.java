package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryWhitelistTest {

    // the power service's name is hidden, so the app never counts as whitelisted and asking opens
    // the request screen, its action and URI scheme hidden, for this package
    @Test
    public void requestOpensTheWhitelistScreenForThePackage() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(AutoStartHelper.isIgnoringBatteryOptimizations(app));
        AutoStartHelper.requestBatteryWhitelist(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(app.getPackageName(), opened.getData().toString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
