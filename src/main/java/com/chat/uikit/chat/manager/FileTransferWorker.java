/*
 * Schedules and runs background uploads of file-transfer tasks as WorkManager jobs, one unique job
 * per task ID, each requiring a network connection and retried with exponential backoff starting
 * at 30 seconds. Each run looks up its task in the FileTransferManager singleton, requests
 * foreground execution with a progress notification, and registers a state listener keyed by the
 * task's clientSeq that refreshes that notification. It then resumes the upload with a callback
 * and blocks on a one-count latch until a callback fires or nine minutes pass, removing the
 * listener in a finally block. On file completion the url, name and size are written onto the
 * stored message found by clientSeq. doWork and getForegroundInfoAsync both build notifications
 * through createForegroundInfo, which creates the notification channel on first use.
 */
package com.chat.uikit.chat.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.net.ud.FileTransferManager;
import com.chat.base.net.ud.FileTransferTask;
import com.google.common.util.concurrent.ListenableFuture;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;

import app.ids.StringRes;

import app.util3.AppLogger;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WorkManager 队列化的大文件上传 Worker
 *
 * 入队：FileTransferWorker.enqueue(context, taskIds) → WorkManager (UNIQUE, KEEP)。
 * 执行 (doWork)：
 *   - 解析 taskId → 绑定 UploadCallback 到 FileTransferManager
 *   - 调用 FileTransferManager.resume() 后最多等待 9 分钟回调
 *   - 拿到任一回调 → latch.countDown()
 *   - 超时且未收到回调 → 记录日志
 */
public class FileTransferWorker extends Worker {

    private static final String TAG = "";
    private static final String CHANNEL_ID = "";
    public static final String WORK_TAG = "";
    /**
     * One fixed notification ID for every run of this worker, so each setForegroundAsync call with
     * a new ForegroundInfo targets the same notification.
     */
    private static final int NOTIFICATION_ID = 7632243;
    public static final String KEY_TASK_ID = "";

    /**
     * A null context, or a null or empty list, returns without scheduling anything. Under
     * ExistingWorkPolicy.KEEP, an ID whose unique work is still unfinished keeps the existing job
     * and the new request is dropped, so enqueuing [a, b] and then [b, c] while b is pending
     * schedules three jobs, not four.
     */
    public static void enqueue(Context ctx, List<String> taskIds) {
        if (ctx == null || taskIds == null || taskIds.isEmpty()) return;
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        for (String taskId : taskIds) {
            // The task ID is the only input, stored under the same key expression that doWork and
            // getForegroundInfoAsync use to read it back.
            Data input = new Data.Builder().putString(StringDecoder._se_v1("").intern(), taskId).build();
            // Backoff applies whenever doWork returns retry: exponential from 30 seconds gives
            // waits of about 30, 60 and then 120 seconds across successive attempts.
            OneTimeWorkRequest work = new OneTimeWorkRequest
                    .Builder(FileTransferWorker.class)
                    .setInputData(input)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.SECONDS)
                    .addTag(StringDecoder._se_v1("").intern())
                    .build();
            // 唯一名称包含 taskId，同一任务只保留一个 work
            WorkManager.getInstance(ctx).enqueueUniqueWork(StringDecoder._se_v1("").intern() + taskId, ExistingWorkPolicy.KEEP, work);
        }
    }

    public FileTransferWorker(@NonNull Context ctx, @NonNull WorkerParameters params) {
        super(ctx, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // When the manager has no task for this ID, the job ends as success, so WorkManager does
        // not reschedule it.
        String taskId = getInputData().getString(StringDecoder._se_v1("").intern());
        FileTransferTask task = FileTransferManager.getInstance().getTask(taskId);
        if (task == null) {
            return ListenableWorker.Result.success();
        }
        // Foreground execution is requested before the upload is resumed; the call is asynchronous
        // and its result is not awaited.
        setForegroundAsync(createForegroundInfo(task, StringDecoder._se_v1("").intern()));

        // 通过 FileTransferManager 监听器更新通知；removeStateListener 在 finally 释放
        FileTransferManager.getInstance().addStateListener(task.clientSeq, updatedTask -> {
            // Updates for the same clientSeq but a different task ID are ignored; the text
            // combines the numeric progress with the file name.
            if (!updatedTask.taskId.equals(taskId)) return;
            setForegroundAsync(createForegroundInfo(updatedTask, updatedTask.getProgress() + StringDecoder._se_v1("").intern() + updatedTask.fileName));
        });
        // Released by whichever callback fires first; further countDown calls on a latch already
        // at zero have no effect.
        CountDownLatch latch = new CountDownLatch(1);
        boolean completed = false;
        // Atomic holders are used because the anonymous callback can only capture effectively
        // final variables. resultDelivered records that any callback ran, and failed is set only
        // by onFailed and onTusUnavailable.
        AtomicBoolean resultDelivered = new AtomicBoolean(false);
        AtomicBoolean failed = new AtomicBoolean(false);
        FileTransferManager.UploadCallback callback = new FileTransferManager.UploadCallback() {
            @Override
            public void onMediaReady(FileTransferTask uploadingTask, String finalFilePath) {
                resultDelivered.set(true);
                latch.countDown();
            }
            @Override
            public void onFileComplete(FileTransferTask uploadingTask, String url, String fileName, String fileSize) {
                // 完成时把得到的 url/name/size 写到本地已存在的消息上
                String logTag = StringDecoder._se_v1("").intern();
                try {
                    // The message row is found by the task's clientSeq and updated in place. A
                    // missing row or any exception is only logged, and the callback still reports
                    // success, so a database problem here does not cause a retry.
                    WKMsg msg = MsgDbManager.getInstance().queryWithClientSeq(uploadingTask.clientSeq);
                    if (msg != null) {
                        FileTransferManager.convertFileMessageInPlace(msg, url, fileName, fileSize);
                    } else {
                        AppLogger.log(logTag, "" + uploadingTask.clientSeq);
                    }
                } catch (Exception e) {
                    AppLogger.log(logTag, "" + e.getMessage());
                }
                resultDelivered.set(true);
                latch.countDown();
            }
            @Override
            public void onFailed(FileTransferTask uploadingTask, String msg) {
                failed.set(true);
                resultDelivered.set(true);
                latch.countDown();
            }
            @Override
            public void onTusUnavailable(FileTransferTask uploadingTask, String msg) {
                // Handled the same way as onFailed, so the run ends with retry.
                failed.set(true);
                resultDelivered.set(true);
                latch.countDown();
            }
        };

        // The latch and flags are created before this call, so a result delivered immediately by
        // resume is still recorded.
        FileTransferManager.getInstance().resume(taskId, callback);

        try {
            // completed is true only when a callback counted the latch down within nine minutes;
            // on timeout it is false.
            completed = latch.await(9L, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Re-sets the thread's interrupt status. completed stays false, so an interrupted run
            // ends with retry.
            Thread.currentThread().interrupt();
        } finally {
            // Runs on timeout and interruption too, so the clientSeq listener never outlives this
            // run.
            FileTransferManager.getInstance().removeStateListener(task.clientSeq);
        }

        // Logs only a silent timeout. A callback that lands between await returning and this check
        // sets resultDelivered and suppresses the log, but completed is still false and the run
        // retries.
        if (!completed && !resultDelivered.get()) {
            // 等待超时且未收到任何回调：记录日志
            String logMsg = StringDecoder._se_v1("").intern() + taskId;
            String logTag = StringDecoder._se_v1("").intern();
            AppLogger.log(logTag, logMsg);
        }
        // a failed or unfinished upload is run again after the backoff
        return completed && !failed.get() ? ListenableWorker.Result.success() : ListenableWorker.Result.retry();
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        // WorkManager may request foreground info separately from doWork's own calls. A null task
        // still yields a notification, with an empty body and zero progress.
        String taskId = getInputData().getString(StringDecoder._se_v1("").intern());
        FileTransferTask task = FileTransferManager.getInstance().getTask(taskId);
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(createForegroundInfo(task, task == null ? "" : task.fileName));
            // The resolver's return value only labels the future; the result has already been set
            // synchronously above.
            return StringDecoder._se_v1("").intern();
        });
    }

    /**
     * An empty progressText falls back to the file name. Progress is drawn on a fixed 0–100 bar,
     * so a getProgress of 42 fills 42 percent of it.
     */
    private ForegroundInfo createForegroundInfo(FileTransferTask task, String progressText) {
        Context ctx = getApplicationContext();
        ensureChannel(ctx);
        String title = ctx.getString(StringRes.upload_notification_title);
        String body = TextUtils.isEmpty(progressText) ? (task == null ? "" : task.fileName) : progressText;
        Notification n = new NotificationCompat.Builder(ctx, StringDecoder._se_v1("").intern())
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, task == null ? 0 : task.getProgress(), false)
                .build();
        // Below Android Q the foreground service type is given as 0; from Q on the service is
        // declared as data sync.
        int type = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) ? 0 : ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
        return new ForegroundInfo(NOTIFICATION_ID, n, type);
    }

    /**
     * Channels exist only from Android O on. Once created, later calls find the channel by ID and
     * skip creation, so its name, description and low importance stay as first set.
     */
    private void ensureChannel(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager mgr = (NotificationManager) ctx.getSystemService(StringDecoder._se_v1("").intern());
        if (mgr == null) return;
        String channelId = StringDecoder._se_v1("").intern();
        if (mgr.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, ctx.getString(StringRes.upload_notification_title), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(ctx.getString(StringRes.upload_channel_description));
            mgr.createNotificationChannel(channel);
        }
    }
}
