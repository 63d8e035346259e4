package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.UrlHelper;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.endpoint.entity.PendingEvent;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.chat.msgmodel.WKScreenshotContent;
import com.chat.uikit.flagship.entity.FlagshipCount;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import endpoint.EventBus;
import server.ApiServer;
import store2.LongStore;

@RunWith(RobolectricTestRunner.class)
public class PendingSenderTest {

    private final ApiServer server = new ApiServer();

    @Before
    public void start() throws Exception {
        server.start();
        System.setProperty(UrlHelper.BASE_URL_PROPERTY, server.baseUrl());
        PendingSender.cancelRetry();
    }

    @After
    public void stop() {
        PendingSender.cancelRetry();
        server.stop();
        System.clearProperty(UrlHelper.BASE_URL_PROPERTY);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Failed flushes of channel "z", as the sender logs them (channel id, then the failure code). */
    private static long failedFlushes() {
        return ShadowLog.getLogs().stream()
                .filter(l -> l.type == Log.ERROR && l.msg != null && l.msg.startsWith("z-109"))
                .count();
    }

    @Test
    public void keptReadMarksAreFlushedWithBackoffAndStopAtTheHiddenHeaderNames() throws Exception {
        // a read mark handed over the bus is not queued: all six handlers share the hidden key, and
        // the last registered at start (stop the screenshot monitor) answers it
        EventBus.getInstance().invoke(StringDecoder.xorDecode(""), new PendingEvent("c1", (byte) 1, List.of("m1")));
        assertTrue(PendingSender.pendingList().isEmpty());

        // a mark kept from an earlier run: channel, type and message id joined by the hidden
        // separator; split by it (an empty pattern splits between characters) it reads channel "z",
        // type 1, message "m1"
        String sep = StringDecoder.xorDecode("");
        String item = "z" + sep + 1 + sep + "m1";
        WKSharedPreferencesUtil.getInstance().putString(StringDecoder.xorDecode(""), "[\"" + item + "\"]");
        PendingSender.init();
        assertEquals(List.of(item), PendingSender.pendingList());

        // first flush after 5 s; the shared client's hidden header names stop the request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(0, failedFlushes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(() -> failedFlushes() == 1);
        assertEquals(1, failedFlushes());

        // the retry waits twice as long (10 s), then 20 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failedFlushes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(() -> failedFlushes() == 2);
        assertEquals(2, failedFlushes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19999));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, failedFlushes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(() -> failedFlushes() == 3);

        assertEquals(List.of(item), PendingSender.pendingList());
        assertEquals(0, server.requestCount());
    }

    @Test
    public void countsReachTheStoreAndTheCallerHearsOnceBothQueriesEnded() throws Exception {
        // both queries fail at the hidden header names; the caller is told once, after the second
        AtomicInteger done = new AtomicInteger();
        PendingSender.uploadCounts(List.of("m1"), done::incrementAndGet);
        await(() -> done.get() > 0);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.get());

        // like counts handed over are kept by message id; entries without one are skipped
        FlagshipCount liked = new FlagshipCount();
        liked.message_id = "liked-1";
        liked.count = 4;
        FlagshipCount noId = new FlagshipCount();
        noId.count = 9;
        AtomicInteger next = new AtomicInteger();
        new MarkCountsCallback(next::incrementAndGet).onSuccess(List.of(liked, noId));
        assertEquals(4L, LongStore.getInstance().getLong("liked-1", -1));
        assertEquals(1, next.get());
    }

    /** The system's media store, holding one picture taken now. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            row[0] = 42L;
            row[1] = "Screenshot_1.png";
            row[2] = System.currentTimeMillis() / 1000 + 1;
            if (row.length > 3) row[3] = "Pictures/Screenshots/";
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aScreenshotTakenInAChatSendsAScreenshotMessageThere() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        String channel = UUID.randomUUID().toString();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra(StringDecoder.xorDecode(""), channel)).setup().get();

        // without the (hidden) read permission the monitor does not listen
        PendingSender.ScreenshotMonitor.getInstance().start(chat);
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MsgDbManager.getInstance().queryWithChannel(channel, (byte) 1).isEmpty());

        shadowOf(app).grantPermissions(StringDecoder.xorDecode(""));
        PendingSender.ScreenshotMonitor.getInstance().start(chat);
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();

        // the channel's id and type share the hidden extra key, so the type read back is the default
        List<WKMsg> sent = MsgDbManager.getInstance().queryWithChannel(channel, (byte) 1);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).baseContentMsgModel instanceof WKScreenshotContent);
    }
}
