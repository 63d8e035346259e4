/*
 * Drives MessageFavoriteHelper against a local ApiServer, whose address is set as the base URL
 * property before each test and cleared after it. Favouriting completes asynchronously, so each
 * call waits for a toast while pumping the main looper. The test then reads the server's request
 * count and the last JSON body posted to /favorites. Build and AppBootstrap values are changed for
 * part of the test and restored in finally.
 */
package calvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import app.bootstrap.AppBootstrap;
import app.ids.StringRes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.UrlHelper;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MessageFavoriteHelperTest {

    /**
     * Each test instance gets its own server; stop() also clears the property, so later tests do
     * not reach a stopped address.
     */
    private final ApiServer server = new ApiServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
    }

    /**
     * Builds a message in channel c1 of channel type 2, sent by u1; the type argument is what
     * arrives as msg_type in the posted body.
     */
    private static WKMsg message(String messageId, int type) {
        WKMsg msg = new WKMsg();
        msg.messageID = messageId;
        msg.channelID = "c1";
        msg.channelType = 2;
        msg.fromUID = "u1";
        msg.type = type;
        return msg;
    }

    /**
     * Resetting first makes the loop wait for this call's own toast. It polls up to 300 times at
     * 10 ms, about three seconds, and idles the main looper so that posted toasts appear.
     */
    private void favourite(WKMsg msg) throws InterruptedException {
        ShadowToast.reset();
        MessageFavoriteHelper.addFavoriteFromMsg(msg, null);
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aTextAndAFileMessageAreSentAsFavourites() throws Exception {
        WKMsg text = message("m1", 1);
        WKTextContent content = new WKTextContent();
        content.content = "hello";
        text.baseContentMsgModel = content;

        // the shared client's hidden header names stop the request before it leaves: the failure toast
        favourite(text);
        // No request reached the server, yet a toast still appears, so the failure is reported
        // back to the main thread.
        assertEquals(0, server.requestCount());
        assertEquals(app.getString(StringRes.favorite_failed), ShadowToast.getTextOfLatestToast());

        // with no header value set (the interceptor skips empty values) the request reaches the server;
        // the answer then stops at the cache interceptor's hidden header name, so the toast stays the failure
        String appKey = AppBootstrap.getInstance().appKey;
        String channel = AppBootstrap.getInstance().channelId;
        String model = Build.MODEL;
        // The originals are saved above and restored in finally, because AppBootstrap and Build
        // are shared with later tests.
        AppBootstrap.getInstance().appKey = "";
        AppBootstrap.getInstance().channelId = "";
        ShadowBuild.setModel("");
        try {
            favourite(text);
            assertEquals(1, server.requestCount());
            assertEquals(app.getString(StringRes.favorite_failed), ShadowToast.getTextOfLatestToast());
            // document() gives the last body the server received on that path, here the text
            // message's fields.
            JSONObject sent = JSON.parseObject(server.document("/favorites"));
            assertEquals("m1", sent.getString("message_id"));
            assertEquals("hello", sent.getString("content"));
            assertEquals(1, sent.getIntValue("msg_type"));
            assertEquals("u1", sent.getString("sender_uid"));

            // a file message as it arrives (its kind registered at start decodes it): its name is the
            // summary, its path is taken on the server's address
            WKFileContent doc = new WKFileContent();
            doc.name = "report.pdf";
            doc.size = 42;
            doc.url = "files/report.pdf";
            WKMsg file = message("m2", 8);
            // The content is the file model's encoded JSON, and receive decodes it back into
            // baseContentMsgModel.
            file.content = doc.encodeMsg().toString();
            WKIM.getInstance().getMsgManager().receive(List.of(file));
            assertTrue(file.baseContentMsgModel instanceof WKFileContent);
            favourite(file);
            sent = JSON.parseObject(server.document("/favorites"));
            assertEquals("report.pdf", sent.getString("content"));
            assertEquals("report.pdf", sent.getString("file_name"));
            assertEquals(42, sent.getLongValue("file_size"));
            // The expected URL is the base URL followed directly by the relative path.
            assertEquals(server.baseUrl() + "files/report.pdf", sent.getString("file_url"));
            assertEquals(8, sent.getIntValue("msg_type"));
            assertEquals("c1", sent.getString("channel_id"));
            // The count covers both favourites in this test, one text and one file.
            assertEquals(2, server.requestCount());
        } finally {
            AppBootstrap.getInstance().appKey = appKey;
            AppBootstrap.getInstance().channelId = channel;
            ShadowBuild.setModel(model);
        }
    }
}
