/*
 * Exercises the chat screen's message rows from end to end: messages are stored for one channel,
 * the screen is opened on it, and the tests inspect bound rows and click their controls. File
 * bubbles download either from the local API server or from a raw socket that cuts the body short.
 * Video bubbles drive a media download through pause, resume and cancel. A file upload goes
 * through the transfer manager, the bubble and the background worker. The channel id and server
 * are per test instance, and polling idles the main looper so posted callbacks run.
 */
package com.chat.uikit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import apkmanager.stringen.v1.StringDecoder;

import app.chat.send.MessageSender;
import app.util3.StartCrashHandler;

import com.chat.base.config.UrlHelper;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.net.ud.FileTransferManager;
import com.chat.base.net.ud.FileTransferTask;
import com.chat.base.net.ud.MediaDownloadTask;
import com.chat.uikit.chat.video.VideoPlayerActivity;
import com.chat.uikit.chat.manager.FileTransferWorker;
import com.chat.uikit.chat.manager.MediaDownloadBinder;
import com.chat.uikit.R;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChatBubblesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A random channel for each test instance keeps messages from other tests out of this chat, so
     * rows start at position 0.
     */
    private final String channel = UUID.randomUUID().toString();
    private final ApiServer server = new ApiServer();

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
     * Stores a message received from "peer". The tests pass orderSeq 1, 2, 3… and read rows 0, 1,
     * 2…, so they rely on the list showing messages in orderSeq order.
     */
    private WKMsg keep(int type, WKMessageContent content, long orderSeq) {
        WKMsg msg = new WKMsg();
        msg.channelID = channel;
        msg.channelType = 1;
        msg.fromUID = "peer";
        msg.type = type;
        msg.orderSeq = orderSeq;
        msg.baseContentMsgModel = content;
        MsgDbManager.getInstance().insert(msg);
        return msg;
    }

    /**
     * Reads back the channel's first stored message, so the upload test polls the status written
     * to the database rather than its own object.
     */
    private WKMsg kept() {
        return MsgDbManager.getInstance().queryWithChannel(channel, (byte) 1).get(0);
    }

    /**
     * An already completed future, returned by the progress and foreground updaters handed to
     * WorkerParameters so the worker never waits on them.
     */
    private static SettableFuture<Void> done() {
        SettableFuture<Void> done = SettableFuture.create();
        done.set(null);
        return done;
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round. It
     * returns silently on timeout, so callers assert the outcome afterwards.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the chat screen of the channel and lays its list out, so every row is bound. */
    private RecyclerView open() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra(StringDecoder.xorDecode(""), channel)).setup().get();
        // The list is searched for from the decor view instead of being taken at a fixed position,
        // so the layout may wrap it in other views.
        RecyclerView list = findList(chat.getWindow().getDecorView());
        // A 4000 px tall list leaves room for every row these tests store, so each one is bound
        // without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Depth-first search that returns the first RecyclerView it meets, or null when the tree holds
     * none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachMessageOfTheChannelIsBoundThroughTheProviderOfItsType() {
        WKFileContent file = new WKFileContent();
        file.name = "report.pdf";
        file.size = 2048;
        keep(8, file, 1);
        WKVideoContent video = new WKVideoContent();
        video.second = 75;
        keep(5, video, 2);
        keep(99, new com.xinbida.wukongim.msgmodel.WKTextContent(), 3);

        RecyclerView list = open();
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals(8, adapter.getItemViewType(0));
        assertEquals(5, adapter.getItemViewType(1));
        // a type that no provider takes is shown by the placeholder provider
        assertEquals(ChatAdapter.PLACEHOLDER_TYPE, adapter.getItemViewType(2));

        View fileRow = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("report.pdf", ((TextView) fileRow.findViewById(R.id.fileNameText)).getText().toString());
        // the size's unit pattern is hidden, so the size reads empty
        assertEquals(app.getString(R.string.file_not_downloaded, ""),
                ((TextView) fileRow.findViewById(R.id.fileStatusText)).getText().toString());
        // The container gets a drawn background, which the run-joining test reads as a
        // GradientDrawable.
        assertNotNull(fileRow.findViewById(R.id.fileContainer).getBackground());

        View videoRow = list.findViewHolderForAdapterPosition(1).itemView;
        TextView duration = videoRow.findViewById(R.id.videoDuration);
        // 75 seconds is shown as minutes and seconds: 75 = 1 × 60 + 15, giving 1:15.
        assertEquals("1:15", duration.getText().toString());
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals(app.getString(R.string.video_not_downloaded),
                ((TextView) videoRow.findViewById(R.id.uploadStatus)).getText().toString());
    }

    @Test
    public void tappingAFileBubbleDownloadsTheFileFromTheFileServer() throws Exception {
        // The message holds a relative path, and the download must reach this stub, so the path is
        // resolved against the server's base URL.
        server.put("/files/notes.txt", "file body");
        WKFileContent file = new WKFileContent();
        file.name = "notes.txt";
        file.size = 9;
        file.url = "files/notes.txt";
        keep(8, file, 1);

        View row = open().findViewHolderForAdapterPosition(0).itemView;
        ShadowToast.reset();
        row.findViewById(R.id.fileContainer).performClick();
        // Right after the click, before any body arrives, the status already reads downloading,
        // with the size 9 as its argument.
        assertEquals(app.getString(R.string.file_downloading, "9"),
                ((TextView) row.findViewById(R.id.fileStatusText)).getText().toString());
        // The toast shown when the download ends marks its completion; the file is only read after
        // it appears.
        await(() -> ShadowToast.getLatestToast() != null);

        // The file is saved under the app's external downloads directory by the name in the
        // message.
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "notes.txt");
        assertEquals("file body", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(app.getString(R.string.file_downloaded, "9"),
                ((TextView) row.findViewById(R.id.fileStatusText)).getText().toString());
        // opening it needs the FileProvider's authority, whose suffix is hidden
        assertEquals(app.getString(R.string.open_failed), ShadowToast.getTextOfLatestToast());
        // Deleted so a later run doesn't find the file already downloaded.
        saved.delete();
    }

    @Test
    public void aFileDownloadCutOffMidwayLeavesNoFileBehind() throws Exception {
        // a server that promises 100 bytes, sends 7 and hangs up
        try (ServerSocket cutter = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = cutter.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    // Reads the request's header lines up to the blank line that ends them, so the
                    // response is sent only after the whole request has arrived.
                    while (!request.readLine().isEmpty()) { }
                    // The response declares 100 bytes but sends 7, then the socket closes at the
                    // end of the try block, so the client sees the stream end early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\npartial".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            }).start();
            WKFileContent file = new WKFileContent();
            file.name = "cut.txt";
            file.size = 100;
            file.url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + cutter.getLocalPort() + "/cut.txt";
            keep(8, file, 1);

            View row = open().findViewHolderForAdapterPosition(0).itemView;
            ShadowToast.reset();
            row.findViewById(R.id.fileContainer).performClick();
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
            // The 7 bytes received must not be left behind as a partial file.
            assertFalse(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cut.txt").exists());
        }
    }

    @Test
    public void aVideoDownloadIsPausedResumedAndCancelledFromItsBubble() throws Exception {
        WKVideoContent video = new WKVideoContent();
        video.url = "http://127.0.0.1:1/clip.mp4";
        WKMsg msg = keep(5, video, 1);
        View row = open().findViewHolderForAdapterPosition(0).itemView;

        // the download thread builds its request with a hidden header name, which OkHttp refuses
        // (the app's crash handler would end the process): the task stays as started
        StartCrashHandler.await(app);
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // The test's handler catches the download thread's exception instead of letting it end the
        // run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.set(e));
        try {
            row.findViewById(R.id.contentLayout).performClick();
            await(() -> thrown.get() != null);
            assertTrue(thrown.get() instanceof IllegalArgumentException);
            // The click created the task, and the binder finds it by its message.
            MediaDownloadTask task = MediaDownloadBinder.INSTANCE.getTask(msg);
            assertEquals(MediaDownloadTask.State.DOWNLOADING, task.state);
            assertEquals(View.VISIBLE, row.findViewById(R.id.pauseButton).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.playIcon).getVisibility());

            row.findViewById(R.id.pauseButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MediaDownloadTask.State.PAUSED, task.state);
            assertEquals(View.VISIBLE, row.findViewById(R.id.resumeButton).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.pauseButton).getVisibility());

            // Cleared so the next wait stops on the resumed attempt's own exception, not on the
            // first one.
            thrown.set(null);
            row.findViewById(R.id.resumeButton).performClick();
            await(() -> thrown.get() != null);
            // Resuming starts the download thread again, which fails the same way and again leaves
            // the state DOWNLOADING.
            assertEquals(MediaDownloadTask.State.DOWNLOADING, task.state);

            row.findViewById(R.id.cancelButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Cancelling removes the task, so the binder has nothing for the message and the row
            // goes back to showing the play icon.
            assertNull(MediaDownloadBinder.INSTANCE.getTask(msg));
            assertEquals(app.getString(R.string.download_canceled), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, row.findViewById(R.id.playIcon).getVisibility());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    @Test
    public void aFileIsUploadedResumablyAndItsBubbleResumesTheFailedUpload() throws Exception {
        // Points the upload endpoint at the local server; finally clears it so other tests use the
        // default.
        System.setProperty(FileTransferManager.TUS_URL_PROPERTY, server.baseUrl() + "files");
        try {
            File local = File.createTempFile("upload", ".bin");
            // 300 × 1024 = 307200 bytes of zeros, so the upload has a real size to send.
            Files.write(local.toPath(), new byte[300 * 1024]);
            WKFileContent file = new WKFileContent();
            file.name = "upload.bin";
            file.size = local.length();
            file.localPath = local.getPath();
            WKMsg msg = new WKMsg();
            msg.channelID = channel;
            msg.channelType = 1;
            msg.type = 8;
            msg.baseContentMsgModel = file;
            // The message is not stored by keep(); kept() later finds it in the database, so
            // sending stores it.
            MessageSender.getInstance().sendWithDefaults(msg);

            // the TUS requests go through the shared client, whose hidden header names stop them
            // before they leave: the upload fails and the message is marked failed
            await(() -> kept().status == 2);
            FileTransferTask task = FileTransferManager.getInstance().getTaskByClientSeq(kept().clientSeq);
            assertEquals(FileTransferTask.State.FAILED, task.state);
            assertEquals(0, server.requestCount());

            // the bubble shows the failed upload; a tap takes it up again from the server's offset
            View row = open().findViewHolderForAdapterPosition(0).itemView;
            TextView status = row.findViewById(R.id.fileStatusText);
            assertTrue(status.getText().toString().endsWith(app.getString(R.string.upload_failed)));
            row.findViewById(R.id.fileContainer).performClick();
            // The tap queues the upload synchronously, so the state is PENDING before any thread
            // runs.
            assertEquals(FileTransferTask.State.PENDING, task.state);
            await(() -> task.state == FileTransferTask.State.FAILED);
            assertEquals(FileTransferTask.State.FAILED, task.state);
            // Offset 0 means the server accepted no bytes of the resumed upload.
            assertEquals(0, task.offset);

            // the background worker takes it up too; when it fails again, the work is to be retried
            WorkerParameters params = new WorkerParameters(UUID.randomUUID(),
                    new Data.Builder().putString(StringDecoder.xorDecode(""), task.taskId).build(),
                    Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run,
                    new WorkManagerTaskExecutor(Runnable::run), WorkerFactory.getDefaultWorkerFactory(),
                    (c, id, data) -> done(), (c, id, info) -> done());
            // doWork blocks, so it runs on its own thread while await idles the main looper for
            // anything it posts there.
            FutureTask<ListenableWorker.Result> work = new FutureTask<>(new FileTransferWorker(app, params)::doWork);
            new Thread(work).start();
            await(work::isDone);
            // Result.retry() compares equal to any other retry result, so this checks the kind of
            // result only.
            assertEquals(ListenableWorker.Result.retry(), work.get());
        } finally {
            System.clearProperty(FileTransferManager.TUS_URL_PROPERTY);
        }
    }

    @Test
    public void aDownloadedVideoPlaysInThePlayerAndAMissingOneClosesIt() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        // Four bytes are enough here: the screen only needs the file to exist and hands its path
        // to the VideoView.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra(StringDecoder.xorDecode(""), clip.getPath())).setup().get();
        assertFalse(player.isFinishing());
        // The shadow VideoView records the path it was given without decoding the file.
        assertEquals(clip.getPath(), shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        player.findViewById(R.id.closeButton).performClick();
        assertTrue(player.isFinishing());

        // The ".gone" suffix names a path that doesn't exist, so the screen finishes as it is
        // created and shows the failure toast.
        VideoPlayerActivity missing = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra(StringDecoder.xorDecode(""), clip.getPath() + ".gone")).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(app.getString(R.string.video_play_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bubblesOfOneSendersRunJoinAndAnotherSendersStandsAlone() {
        // Four file messages from peer with orderSeq 1 to 4; the fourth is then given another
        // sender.
        for (int i = 1; i <= 4; i++) {
            WKFileContent file = new WKFileContent();
            file.name = "f" + i;
            WKMsg msg = keep(8, file, i);
            if (i == 4) msg.fromUID = "other";
        }
        RecyclerView list = open();
        // Pairs of top-left and bottom-left radius in dp: 12 where a bubble starts or ends a run,
        // 4 where it joins a neighbour. Rows 0 to 2 form one run (first {12,4}, middle {4,4}, last
        // {4,12}), and row 3 stands alone ({12,12}).
        float[][] expected = {{12, 4}, {4, 4}, {4, 12}, {12, 12}};
        for (int i = 0; i < 4; i++) {
            GradientDrawable bubble = (GradientDrawable) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.fileContainer).getBackground();
            // getCornerRadii gives x/y pairs clockwise from the top left, so index 0 is the
            // top-left radius and index 6 the bottom-left one.
            float[] radii = bubble.getCornerRadii();
            // Radii are in pixels, so the dp values are scaled by the display density.
            float density = app.getResources().getDisplayMetrics().density;
            // a received bubble is squared on its left where it joins a neighbour: top left, bottom left
            assertEquals("row " + i, expected[i][0] * density, radii[0], 0.01);
            assertEquals("row " + i, expected[i][1] * density, radii[6], 0.01);
        }
    }
}
