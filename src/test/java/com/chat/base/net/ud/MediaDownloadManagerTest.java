package com.chat.base.net.ud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.util3.StartCrashHandler;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloadManagerTest {

    private static WKMsg video(String clientMsgNo, long size) {
        WKMsg msg = new WKMsg();
        msg.clientMsgNO = clientMsgNo;
        msg.clientSeq = clientMsgNo.hashCode();
        msg.channelID = "c1";
        msg.channelType = 1;
        WKVideoContent content = new WKVideoContent();
        content.size = size;
        msg.baseContentMsgModel = content;
        return msg;
    }

    @Test
    public void aFileOnDiskCompletesAtOnceAndANewDownloadStopsAtTheHiddenHeaderName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaDownloadManager manager = MediaDownloadManager.getInstance();

        // the raw content's size key is hidden, so the size comes from the parsed video; the file
        // name's prefix and suffix are hidden, so it is the message's client number
        WKMsg kept = video("v1", 3);
        assertEquals(3, MediaDownloadManager.messageVideoSize(kept));
        String name = MediaDownloadManager.videoFileName(kept.clientMsgNO);
        assertEquals("v1", name);
        File target = MediaDownloadManager.targetFile(app, name);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), new byte[]{1, 2, 3});
        AtomicReference<File> completed = new AtomicReference<>();
        MediaDownloadTask task = manager.download("http://127.0.0.1:1/v1", kept, name, null, new MediaDownloadManager.DownloadCallback() {
            @Override
            public void onCompleted(MediaDownloadTask t, File file) {
                completed.set(file);
            }

            @Override
            public void onFailed(MediaDownloadTask t, String error) {
            }
        });
        assertEquals(MediaDownloadTask.State.COMPLETED, task.state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(target, completed.get());
        assertEquals(task, manager.getTaskByClientMsgNo("v1"));

        // a message without a file: the download thread builds its request with a hidden header name,
        // which OkHttp refuses before anything is sent (the app's crash handler would end the process)
        ApiServer server = new ApiServer().start();
        StartCrashHandler.await(app);
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.set(e));
        try {
            WKMsg fresh = video("v2", 10);
            MediaDownloadTask started = manager.download(server.baseUrl() + "v2", fresh, "v2", null, null);
            assertEquals(MediaDownloadTask.State.DOWNLOADING, started.state);
            for (int i = 0; i < 2000 && thrown.get() == null; i++) {
                Thread.sleep(10);
            }
            assertTrue(thrown.get() instanceof IllegalArgumentException);
            assertEquals(0, server.requestCount());

            // a paused task can be resumed; a cancelled one is gone
            manager.pause(started.taskId);
            assertEquals(MediaDownloadTask.State.PAUSED, started.state);
            assertTrue(started.state.canResume());
            manager.cancel(started.taskId);
            assertNull(manager.getTask(started.taskId));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            server.stop();
        }

        // the tasks are kept only in memory: Room opens the table through the generated code, whose
        // CREATE TABLE is hidden (empty), so every read and write of the table fails and is logged
        MediaDownloadDao dao = MediaDownloadDatabase.getInstance(app).taskDao();
        assertThrows(SQLiteException.class, dao::getAll);
    }
}
