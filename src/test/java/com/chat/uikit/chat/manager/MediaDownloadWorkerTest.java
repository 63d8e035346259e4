package com.chat.uikit.chat.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import apkmanager.stringen.v1.StringDecoder;
import app.util3.StartCrashHandler;

import com.chat.base.net.ud.MediaDownloadManager;
import com.chat.base.net.ud.MediaDownloadTask;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloadWorkerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aDownloadCutOffByARestartIsPausedAndQueuedForTheBackgroundWorker() throws Exception {
        // WorkManager is set up by the start (ChatApplication)
        WKMsg msg = new WKMsg();
        msg.clientMsgNO = "restart-1";
        msg.clientSeq = 41;
        msg.type = 5;
        msg.baseContentMsgModel = new WKVideoContent();
        StartCrashHandler.await(app);
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.set(e));
        MediaDownloadTask task;
        try {
            // the download thread dies at its hidden header name: the task stays as started, as a
            // download cut off by the app's end would
            task = MediaDownloadManager.getInstance().download("http://127.0.0.1:1/v.mp4", msg, "restart-1", null, null);
            for (int i = 0; i < 2000 && thrown.get() == null; i++) Thread.sleep(10);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        assertEquals(MediaDownloadTask.State.DOWNLOADING, task.state);

        // the recovery that the start runs (with the hook it sets) pauses it and queues its worker
        MediaDownloadManager.getInstance().recoverPendingDownloads();
        assertEquals(MediaDownloadTask.State.PAUSED, task.state);
        assertTrue(task.wasInterrupted);
        List<WorkInfo> work = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(StringDecoder.xorDecode("") + task.taskId).get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        MediaDownloadManager.getInstance().cancel(task.taskId);
    }
}
