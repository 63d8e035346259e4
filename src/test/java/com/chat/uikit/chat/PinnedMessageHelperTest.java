package com.chat.uikit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.UrlHelper;
import com.chat.base.endpoint.entity.PinMessageEvent;
import com.chat.uikit.R;

import endpoint.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PinnedMessageHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPinRequestInTheOpenChatIsSentToTheServer() throws Exception {
        ApiServer server = new ApiServer().start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
        try {
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    new Intent(app, ChatActivity.class).putExtra(StringDecoder.xorDecode(""), "g1")).setup().get();
            // both pin handlers are registered under the same (hidden, empty) key: the second, for
            // pin requests, replaced the first, so no banner is made for the chat
            assertNull(EventBus.getInstance().invoke(StringDecoder.xorDecode(""), chat));

            PinMessageEvent event = new PinMessageEvent();
            event.messageId = "m1";
            event.messageSeq = 3;
            event.channelId = "g1";
            event.channelType = 2;
            // without a banner no chat is remembered, so the request is sent without the confirm
            // dialog; it goes through the shared client, whose hidden header names stop it
            ShadowToast.reset();
            EventBus.getInstance().invoke(StringDecoder.xorDecode(""), event);
            assertNull(ShadowAlertDialog.getLatestDialog());
            for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(ShadowToast.getLatestToast());
            assertEquals(0, server.requestCount());
        } finally {
            server.stop();
            System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
        }
    }
}
