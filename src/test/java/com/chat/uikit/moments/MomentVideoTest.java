package com.chat.uikit.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import chat.util.MomentVideoUtils;

import com.chat.uikit.R;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentMedia;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServerRule;

@RunWith(RobolectricTestRunner.class)
public class MomentVideoTest {
    @ClassRule
    public static final ApiServerRule server = new ApiServerRule();

    // nothing in the tree plays a moment's video; asked directly, the first video (its kind is the
    // hidden string) is fetched by the moments' own client, whose token header name is hidden too:
    // the request is refused before it leaves, the error is shown and no player opens
    @Test
    public void theFirstVideoDownloadStopsAtTheHiddenTokenHeaderName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MomentMedia video = new MomentMedia();
        video.kind = StringDecoder.xorDecode("");
        video.path = server.baseUrl() + "files/clip.mp4";
        Moment moment = new Moment();
        moment.media = new ArrayList<>(Collections.singletonList(video));

        ShadowToast.reset();
        MomentVideoUtils.playFirstVideo(activity, moment);
        assertEquals(activity.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
        String downloading = activity.getString(R.string.downloading);
        for (int i = 0; i < 250 && downloading.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(downloading, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, server.requestCount());
    }
}
