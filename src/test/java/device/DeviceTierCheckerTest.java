package device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceTierCheckerTest {

    // The marker manufacturer and brand are hidden (empty) strings: a device with no manufacturer
    // name matches them, any named one does not. Both now reach the check through the ROM info.
    @Test
    public void scoreFollowsTheRomManufacturer() {
        ShadowBuild.setManufacturer("Acme");
        assertEquals(300, DeviceTierChecker.INSTANCE.getScore());
        ShadowBuild.setManufacturer("");
        assertEquals(100, DeviceTierChecker.INSTANCE.getScore());
    }
}
