/*
 * Runs MessageSender against a local ApiServer whose base URL is published through a system
 * property before each test and cleared after it. Each test uses a new random channel id, so the
 * rows it reads back from MsgDbManager are only its own. A text sent twice must be stored once and
 * end with status 1 and a message id. An image must wait for its upload and end with status 2 and
 * an upload-failed toast. An empty text must be refused, and a stored message without content
 * marked failed, each with its matching toast.
 */
package app.chat.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chat.base.config.UrlHelper;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKImageContent;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    private final ApiServer server = new ApiServer();
    /**
     * A random UUID channel keeps rows written by other tests out of kept().
     */
    private final String channel = UUID.randomUUID().toString();

    @Before
    public void start() throws Exception {
        server.start();
        // Published after the server starts and before any send. stop clears it so later tests do
        // not inherit it.
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart, for about 3 s in all, running the main looper each
        // round so posted callbacks run. On timeout it returns quietly and leaves the following
        // assert to fail.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<WKMsg> kept() {
        // Channel type 1 matches the channelType that the message builders set.
        return MsgDbManager.getInstance().queryWithChannel(channel, (byte) 1);
    }

    private WKMsg text(String words) {
        WKMsg msg = new WKMsg();
        msg.channelID = channel;
        msg.channelType = 1;
        WKTextContent content = new WKTextContent();
        content.content = words;
        msg.baseContentMsgModel = content;
        msg.type = content.type;
        // A new clientMsgNO per message. The dedup test sends the same object twice, so both sends
        // carry the same number.
        msg.clientMsgNO = UUID.randomUUID().toString();
        return msg;
    }

    @Test
    public void textIsSentOnceWithinFiveSeconds() {
        WKMsg msg = text("hello");
        // Two back-to-back sends of the same message must leave one stored row, ending at status 1
        // with a messageID.
        MessageSender.getInstance().sendDeduplicated(msg);
        MessageSender.getInstance().sendDeduplicated(msg);
        assertEquals(1, kept().size());
        assertEquals(1, kept().get(0).status);
        assertNotNull(kept().get(0).messageID);
    }

    @Test
    public void attachmentIsUploadedBeforeItIsSentAndFailsAtTheHiddenHeaderNames() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // Three bytes suffice, since the file only has to exist at localPath.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        WKMsg msg = new WKMsg();
        msg.channelID = channel;
        msg.channelType = 1;
        WKImageContent image = new WKImageContent();
        image.localPath = file.getPath();
        msg.baseContentMsgModel = image;
        msg.type = image.type;

        // Read right after the call: the row is already stored, at status 0, while the upload is
        // pending.
        MessageSender.getInstance().sendWithDefaults(msg);
        // the upload hook registered at start holds the message back until its file is uploaded
        assertEquals(0, kept().get(0).status);
        await(() -> kept().get(0).status != 0);

        // no TUS endpoint is set, so the hook asks the file server for an upload URL (twice: one
        // retry); the shared client's hidden header names stop both requests before they leave
        assertEquals(2, kept().get(0).status);
        // Status 2 and a request count of zero mean the upload failed before any request reached
        // the server; the user sees the upload-failed toast.
        assertEquals(0, server.requestCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(app.ids.StringRes.uploadFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidAndFailingSendsAreRefusedOrMarkedFailed() {
        // Whitespace-only text is refused before storing: nothing is kept, and the invalid-message
        // toast shows.
        MessageSender.getInstance().sendDeduplicated(text("  "));
        assertTrue(kept().isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(app.ids.StringRes.invalidMessage), ShadowToast.getTextOfLatestToast());

        // a kept message whose content is gone cannot be handed to the IM library: it is marked failed
        WKMsg broken = text("x");
        MsgDbManager.getInstance().insert(broken);
        // The row is inserted first, then its content is cleared on the in-memory object only.
        // sendMessage must then write status 2 to that stored row, which is found again by
        // clientSeq.
        broken.baseContentMsgModel = null;
        MessageSender.getInstance().sendMessage(broken, null);
        assertEquals(2, MsgDbManager.getInstance().queryWithClientSeq(broken.clientSeq).status);
        assertEquals(RuntimeEnvironment.getApplication().getString(app.ids.StringRes.sendFailed), ShadowToast.getTextOfLatestToast());
    }
}
