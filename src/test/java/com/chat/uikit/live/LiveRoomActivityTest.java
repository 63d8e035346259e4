package com.chat.uikit.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.chat.base.base.WKBaseModel;
import com.chat.base.config.UrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    // The room id's extra key is hidden (empty); opened with a room, the screen lays out its list and
    // quick replies and asks for the room, and the refused answer closes it. With no room it closes at once.
    // A new session first, so that requests that earlier tests left in flight drop their answers.
    @Test
    public void aRoomIsLoadedAndTheScreenClosesAtTheRefusedAnswer() throws Exception {
        WKBaseModel.cancelInFlightRequests();
        WKBaseModel.bumpSessionGeneration();
        ApiServer server = new ApiServer();
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra("", 7L);
            LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
            for (int i = 0; i < 400 && !room.isFinishing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(room.isFinishing());
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(8, ((ViewGroup) room.findViewById(com.chat.uikit.R.id.quickReplyContainer)).getChildCount());

            LiveRoomActivity none = Robolectric.buildActivity(LiveRoomActivity.class).setup().get();
            assertTrue(none.isFinishing());
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            server.stop();
            System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
        }
    }
}
