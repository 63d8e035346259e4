package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.WKSharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionHelperTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void requestAsksOnceAndAnswersTheGrantedState() {
        Boolean[] answer = new Boolean[1];
        // not held: the request goes to the platform, which refuses the (hidden, empty) permission
        // name, so the answer is "not granted"; the asked flag is kept
        assertTrue(NotificationPermissionHelper.requestPermission(activity, granted -> answer[0] = granted));
        assertEquals(false, answer[0]);
        assertTrue(NotificationPermissionHelper.hasAskedOnce());
        // asked once already: no second request, the current state is answered
        answer[0] = null;
        assertFalse(NotificationPermissionHelper.requestPermission(activity, granted -> answer[0] = granted));
        assertEquals(false, answer[0]);
        // held: answered at once, without asking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StringDecoder._se_v1("").intern());
        assertFalse(NotificationPermissionHelper.requestPermission(activity, granted -> answer[0] = granted));
        assertEquals(true, answer[0]);
    }

    @Test
    public void cancellingThePromptCountsADenial() {
        // the battery check never passes (its service name is hidden), so the prompt is shown
        assertTrue(NotificationPermissionHelper.promptForPermission(activity));
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, WKSharedPreferencesUtil.getInstance().getInt(StringDecoder._se_v1("").intern()));
        assertFalse(NotificationPermissionHelper.isDenialLimitReached());
        assertEquals(StringDecoder._se_v1("").intern(), ShadowToast.getTextOfLatestToast());
        // the counter and the "don't prompt" flag share one hidden key: the flag now reads an int,
        // which fails, and the prompt is not shown again
        assertFalse(NotificationPermissionHelper.promptForPermission(activity));
    }
}
