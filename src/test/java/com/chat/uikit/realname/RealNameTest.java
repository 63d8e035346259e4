package com.chat.uikit.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    // the status request stops at the shared client's hidden header names (a toast); with no status
    // known the submit button opens the submit screen
    @Test
    public void realNameStatusFailsAndTheButtonOpensTheSubmitScreen() throws Exception {
        ShadowToast.reset();
        RealNameActivity activity = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowToast.getLatestToast());
        activity.findViewById(R.id.btnSubmit).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealNameSubmitActivity.class.getName(), started.getComponent().getClassName());
    }

    // submitting with nothing filled in is refused; picking a photo asks for the storage permission,
    // whose name is hidden (empty): the system refuses to ask for an empty name
    @Test
    public void realNameSubmitNeedsEveryFieldAndStopsAtTheHiddenPermissionName() {
        RealNameSubmitActivity activity = Robolectric.buildActivity(RealNameSubmitActivity.class).setup().get();
        ShadowToast.reset();
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals(activity.getString(R.string.realname_info_incomplete), ShadowToast.getTextOfLatestToast());

        assertThrows(IllegalArgumentException.class, () -> activity.findViewById(R.id.frontIv).performClick());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    // a screen restored with its photos uploaded checks an 18-digit ID number by its weighted sum,
    // up to the check characters, which are hidden (empty). Every saved field has the same hidden
    // (empty) key, so name, number and photo addresses all restore to one value
    @Test
    public void anIdNumberIsWeighedUpToTheHiddenCheckCharacters() {
        Bundle saved = new Bundle();
        saved.putString(StringDecoder.xorDecode(""), "110105199001011234");
        RealNameSubmitActivity activity = Robolectric.buildActivity(RealNameSubmitActivity.class).setup(saved).get();
        assertThrows(StringIndexOutOfBoundsException.class, () -> activity.findViewById(R.id.submitBtn).performClick());
    }
}
