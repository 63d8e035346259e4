package com.chat.uikit.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.view.View;

import com.chat.uikit.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class MomentPublishTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    // the moments screen's title button opens the publish screen
    @Test
    public void theMomentsScreenOpensThePublishScreen() {
        MomentsActivity activity = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        activity.findViewById(R.id.titleRightLayout).performClick();
        assertEquals(MomentPublishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // an empty moment is refused; a text moment is sent and stops at the shared client's hidden
    // header names: the screen shows the error text and stays open
    @Test
    public void aTextMomentIsPostedAndItsFailureShown() throws Exception {
        MomentPublishActivity activity = Robolectric.buildActivity(MomentPublishActivity.class).setup().get();
        ShadowToast.reset();
        activity.findViewById(R.id.titleRightLayout).performClick();
        assertEquals(activity.getString(R.string.moment_content_or_media), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.contentInput)).setText("hello");
        ShadowToast.reset();
        activity.findViewById(R.id.titleRightLayout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressText).getVisibility());
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    // opened with a moment (its extra key is hidden, so the empty key), the screen edits it: the
    // title says so and the moment is asked for; the shared client's hidden header names refuse it,
    // so the failure is shown and the screen closes
    @Test
    public void editingAMomentLoadsItAndClosesOnTheRefusedAnswer() throws Exception {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                MomentPublishActivity.class).putExtra("", "m-1");
        ShadowToast.reset();
        MomentPublishActivity activity = Robolectric.buildActivity(MomentPublishActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.edit_moment),
                ((android.widget.TextView) activity.findViewById(R.id.titleCenterTv)).getText().toString());
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        org.junit.Assert.assertTrue(activity.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
