/*
 * Robolectric tests drive two settings screens against a local API server rule. The app-lock
 * screen's rows open dialogs whose text fields are filled in order and confirmed through one
 * helper, and each outcome is checked through the latest toast, the status line and
 * AppLockManager. The blacklist test searches for a user and expects a not-found toast without the
 * server seeing any request. Passcode state carries from step to step, so the order of the steps
 * matters.
 */
package com.chat.uikit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.lock.AppLockManager;

import com.chat.uikit.R;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    /** Taps a row (its click throttle waits one second between taps), fills the dialog's fields and confirms. */
    private static void tapAndConfirm(AppLockActivity activity, int row, String... values) {
        // Advancing the main looper clock by 2 seconds, past the one-second throttle, keeps
        // back-to-back taps from being dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Cleared so that the toast checked afterwards can only come from this tap.
        ShadowToast.reset();
        activity.findViewById(row).performClick();
        // With no values, nothing is filled or confirmed: the row is expected to answer with a
        // toast alone.
        if (values.length == 0) return;
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds one EditText per field, and the values fill them by child index
        // in order.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.getChildAt(i)).setText(values[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // set, change and clear the passcode through the screen's dialogs, with the format, match and
    // current-passcode rules in between
    @Test
    public void appPasscodeIsSetChangedAndCleared() {
        AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.statusTv);
        assertEquals(activity.getString(R.string.app_lock_off), status.getText().toString());

        tapAndConfirm(activity, R.id.changePasswordLayout);
        assertEquals(activity.getString(R.string.passcode_not_set), ShadowToast.getTextOfLatestToast());

        // Five digits are rejected as a bad format; six digits pass further down.
        tapAndConfirm(activity, R.id.setPasswordLayout, "12345", "12345");
        assertEquals(activity.getString(R.string.passcode_format_invalid), ShadowToast.getTextOfLatestToast());
        tapAndConfirm(activity, R.id.setPasswordLayout, "123456", "654321");
        assertEquals(activity.getString(R.string.passcode_mismatch), ShadowToast.getTextOfLatestToast());
        // Neither the format failure nor the mismatch stores a passcode.
        assertFalse(AppLockManager.hasPasscode());
        tapAndConfirm(activity, R.id.setPasswordLayout, "123456", "123456");
        assertTrue(AppLockManager.hasPasscode());
        assertEquals(activity.getString(R.string.app_lock_on), status.getText().toString());

        // The change dialog takes the current, new and confirm values; a wrong current value
        // (000000) is refused.
        tapAndConfirm(activity, R.id.changePasswordLayout, "000000", "111111", "111111");
        assertEquals(activity.getString(R.string.passcode_incorrect), ShadowToast.getTextOfLatestToast());
        tapAndConfirm(activity, R.id.changePasswordLayout, "123456", "111111", "111111");
        assertEquals(activity.getString(R.string.passcode_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(AppLockManager.verifyPasscode("111111"));
        // After a change, only the new passcode verifies.
        assertFalse(AppLockManager.verifyPasscode("123456"));
        // with a passcode set, the set row asks for the current one first
        tapAndConfirm(activity, R.id.setPasswordLayout, "222222", "222222");
        // The first value lands in the current-passcode field, so 222222 is refused and the stored
        // passcode stays 111111.
        assertEquals(activity.getString(R.string.passcode_incorrect), ShadowToast.getTextOfLatestToast());
        assertTrue(AppLockManager.verifyPasscode("111111"));

        // Disabling asks for the current passcode; the old 123456 no longer counts.
        tapAndConfirm(activity, R.id.disablePasswordLayout, "123456");
        assertTrue(AppLockManager.hasPasscode());
        tapAndConfirm(activity, R.id.disablePasswordLayout, "111111");
        assertFalse(AppLockManager.hasPasscode());
        assertEquals(activity.getString(R.string.app_lock_off), status.getText().toString());
    }

    // the list and the user search stop at the shared client's hidden header names: a failed search
    // says the user is not found, and nothing is added
    @Test
    public void blacklistSearchThatFailsFindsNoUser() throws Exception {
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().resume().get();
        // The title's right action opens a dialog whose whole view is the search field.
        activity.findViewById(R.id.titleRightLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("alice");
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String notFound = activity.getString(R.string.user_not_found);
        // Polls up to 250 times at 20 ms, about 5 seconds, until the not-found toast shows.
        for (int i = 0; i < 250 && !notFound.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
        // The rule's server received nothing: the search failed inside the client before any
        // request was sent.
        assertEquals(0, server.requestCount());
    }
}
