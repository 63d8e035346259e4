/*
 * Schedules and runs background media downloads as WorkManager jobs: one unique job per task ID,
 * requiring a network connection, with exponential backoff from 30 seconds. doWork looks up the
 * task in the MediaDownloadManager singleton, requests foreground execution with a download
 * notification, and registers a clientSeq-keyed state listener that refreshes it. It then resumes
 * the download with a callback, waits on a one-count latch for at most nine minutes, and removes
 * the listener afterwards. Only a reported failure leads to retry; completion and a timeout
 * without any callback both end as success. createForegroundInfo serves both doWork and
 * getForegroundInfoAsync and creates the notification channel on first use.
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

import com.chat.base.net.ud.MediaDownloadManager;
import com.chat.base.net.ud.MediaDownloadTask;
import com.google.common.util.concurrent.ListenableFuture;

import app.ids.StringRes;

import app.util3.AppLogger;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WorkManager 队列化的媒体下载 Worker。
 *
 * 入队：MediaDownloadWorker.enqueue(ctx, taskIds) → WorkManager (UNIQUE, KEEP)。
 * 执行 (doWork)：
 *   - 调用 MediaDownloadManager.resume() 后用 CountDownLatch 最多等待 9 分钟回调
 *   - 超时且未收到回调 → 记录日志
 */
public class MediaDownloadWorker extends Worker {

    private static final String TAG = "";

    private static final String CHANNEL_ID = "";
    public static final String WORK_TAG = "";
    /**
     * One fixed ID shared by all runs, so every progress update addresses the same notification.
     */
    private static final int NOTIFICATION_ID = 6581358;
    public static final String KEY_TASK_ID = "";

    /**
     * A null context, or a null or empty list, schedules nothing. With KEEP, an ID whose unique
     * work is still pending or running keeps its existing job, and the new request is discarded.
     */
    public static void enqueue(Context ctx, List<String> taskIds) {
        if (ctx == null || taskIds == null || taskIds.isEmpty()) return;
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        for (String taskId : taskIds) {
            // Each request carries a single task ID, read back by doWork and
            // getForegroundInfoAsync with the same key expression.
            Data input = new Data.Builder()
                    .putString(StringDecoder._se_v1("").intern(), taskId)
                    .build();
            // Exponential backoff from 30 seconds spaces retries by about 30, 60 and then 120
            // seconds.
            OneTimeWorkRequest work = new OneTimeWorkRequest
                    .Builder(MediaDownloadWorker.class)
                    .setInputData(input)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.SECONDS)
                    .addTag(StringDecoder._se_v1("").intern())
                    .build();
            WorkManager.getInstance(ctx).enqueueUniqueWork(StringDecoder._se_v1("").intern() + taskId, ExistingWorkPolicy.KEEP, work);
        }
    }

    public MediaDownloadWorker(@NonNull Context ctx, @NonNull WorkerParameters params) {
        super(ctx, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        String taskId = getInputData().getString(StringDecoder._se_v1("").intern());
        // An unknown task ID ends the job as success, so it is not rescheduled.
        MediaDownloadTask task = MediaDownloadManager.getInstance().getTask(taskId);
        if (task == null) {
            return ListenableWorker.Result.success();
        }

        // Requested asynchronously before resume so the job runs in the foreground while
        // downloading; the result is not awaited.
        setForegroundAsync(createForegroundInfo(task, StringDecoder._se_v1("").intern()));

        MediaDownloadManager.getInstance().addStateListener(task.clientSeq, updatedTask -> {
            // Only updates whose task ID matches this job change the notification; the text joins
            // the progress number and the file name.
            if (updatedTask.taskId.equals(taskId)) {
                setForegroundAsync(createForegroundInfo(updatedTask, updatedTask.getProgress() + StringDecoder._se_v1("").intern() + updatedTask.fileName));
            }
        });

        // Released once by the first callback; any later countDown on the zeroed latch does
        // nothing.
        CountDownLatch latch = new CountDownLatch(1);
        boolean completed = false;
        // Atomic wrappers let the anonymous callback set these captured, effectively final flags;
        // failed is set only by onFailed.
        AtomicBoolean resultDelivered = new AtomicBoolean(false);
        AtomicBoolean failed = new AtomicBoolean(false);

        MediaDownloadManager.DownloadCallback callback = new MediaDownloadManager.DownloadCallback() {
            @Override
            public void onCompleted(MediaDownloadTask completedTask, File localFile) {
                resultDelivered.set(true);
                latch.countDown();
            }

            @Override
            public void onFailed(MediaDownloadTask failedTask, String reason) {
                failed.set(true);
                resultDelivered.set(true);
                latch.countDown();
            }
        };

        // The latch and flags are set up before resume, so a result delivered at once is still
        // recorded.
        MediaDownloadManager.getInstance().resume(taskId, callback);

        try {
            // Waits at most nine minutes; completed stays false on timeout or interruption.
            completed = latch.await(9L, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Re-sets the interrupt status; since only failed drives the result, an interrupted
            // wait without a failure ends as success.
            Thread.currentThread().interrupt();
        } finally {
            // Always detaches the clientSeq listener, including after a timeout or interruption.
            MediaDownloadManager.getInstance().removeStateListener(task.clientSeq);
        }

        // Logged only when no callback arrived at all; a late callback before this check
        // suppresses the log.
        if (!completed && !resultDelivered.get()) {
            String logMsg = StringDecoder._se_v1("").intern() + taskId;
            String logTag = StringDecoder._se_v1("").intern();
            AppLogger.log(logTag, logMsg);
        }

        // The outcome depends only on failed. For example, a timeout with no callback returns
        // success and is not rerun, while onFailed returns retry, first after about 30 seconds.
        return failed.get() ? ListenableWorker.Result.retry() : ListenableWorker.Result.success();
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        String taskId = getInputData().getString(StringDecoder._se_v1("").intern());
        // A null task still produces a notification, with an empty body and zero progress.
        MediaDownloadTask task = MediaDownloadManager.getInstance().getTask(taskId);
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(createForegroundInfo(task, task == null ? "" : task.fileName));
            // The returned value only labels the future; completer.set has already supplied the
            // result.
            return StringDecoder._se_v1("").intern();
        });
    }

    /**
     * An empty progressText falls back to the file name. Progress uses a fixed maximum of 100, so
     * a getProgress of 75 shows three quarters of the bar.
     */
    private ForegroundInfo createForegroundInfo(MediaDownloadTask task, String progressText) {
        Context ctx = getApplicationContext();
        ensureChannel(ctx);
        String title = ctx.getString(StringRes.download_notification_title);
        String body = TextUtils.isEmpty(progressText) ? (task == null ? "" : task.fileName) : progressText;
        Notification n = new NotificationCompat.Builder(ctx, StringDecoder._se_v1("").intern())
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, task == null ? 0 : task.getProgress(), false)
                .build();
        // Type 0 is passed before Android Q; from Q on the foreground service is declared as data
        // sync.
        int type = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) ? 0 : ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
        return new ForegroundInfo(NOTIFICATION_ID, n, type);
    }

    /**
     * No channel is needed before Android O. The channel is created only if its ID is not found,
     * so later calls leave the existing channel unchanged.
     */
    private void ensureChannel(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager mgr = (NotificationManager) ctx.getSystemService(StringDecoder._se_v1("").intern());
        if (mgr == null) return;
        String channelId = StringDecoder._se_v1("").intern();
        if (mgr.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, ctx.getString(StringRes.download_notification_title), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(ctx.getString(StringRes.download_channel_description));
            mgr.createNotificationChannel(channel);
        }
    }
}
