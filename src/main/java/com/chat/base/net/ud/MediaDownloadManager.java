/*
 * Manages resumable video downloads keyed by message, one task per clientMsgNO, held in two
 * in-memory maps and mirrored to a database through upsert and delete calls. download and resume
 * mark a task DOWNLOADING and hand it to a two-thread pool, where runDownloadWithRetry calls
 * runSingleAttempt up to four times, with 1 s, 2 s and 4 s pauses between attempts. Each attempt
 * resumes from the temp file's length on disk and streams the body into that file.
 * finalizeDownload then checks hash and size and renames the temp file to the final name. pause
 * and cancel set a per-task stop flag and cancel the live OkHttp call, and the worker checks that
 * flag so a stop never turns into a retry or a failure. State changes reach per-clientSeq
 * listeners and one-shot per-taskId callbacks on the main thread, while tasksById,
 * taskIdByClientMsgNo, tasksLoaded and all database writes are guarded by lock.
 */
package com.chat.base.net.ud;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apkmanager.stringen.v1.H7d278fb7;

import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import app.net.RetryInterceptor;

import app.util3.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.bootstrap.AppBootstrap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 视频下载管理器（断点续传、三次重试、sha256 校验）。
 *
 * <ul>
 *   <li>按 {@code clientMsgNO} 聚合任务，同一条消息只对应一个任务。</li>
 *   <li>下载保存到 {@code Android/data/<pkg>/files/Download/}；下载过程写入临时文件。</li>
 *   <li>临时文件大小作为事实源；进度字段每秒最多持久化一次。</li>
 *   <li>断点续传；服务端返回的起点与本地不符时重新开始。</li>
 *   <li>三次重试，指数退避（1s/2s/4s），重试间隔内上报 {@code RETRYING}。</li>
 *   <li>完成后校验 sha256 与文件大小；不匹配则删除临时文件。</li>
 * </ul>
 *
 * <p>本类仅做数据层职责，不直接触碰 UI。用 {@code DownloadListener}
 * 把状态变化回调到主线程。
 */
public class MediaDownloadManager {

    private static final String TAG = "";

    /**
     * 每个任务最大自动重试次数：首次尝试 + 最多 3 次重试 = 最多 4 次总尝试。
     */
    private static final int MAX_AUTO_RETRY = 3;

    /** 进度持久化最小间隔。 */
    private static final long PERSIST_MIN_INTERVAL_MS = 1000L;

    /** 流式读写的缓冲区大小。 */
    private static final int BUFFER_SIZE = 8 * 1024;

    /** 终态任务保留时间，超过后从内存集合与数据库中移除。 */
    private static final long TERMINAL_KEEP_MS = 7L * 24 * 60 * 60 * 1000L;

    /**
     * Every listener notification and callback is posted through this handler, so UI code runs
     * them on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 并发下载池，保持 2 路。 */
    private final ExecutorService downloadExecutor = Executors.newFixedThreadPool(2);
    /** 锁：保护 {@link #tasksById} 等任务集合与持久化。 */
    private final Object lock = new Object();
    /**
     * The task objects here are the same instances the workers mutate and listeners receive, so
     * field updates are made under lock.
     */
    private final Map<String, MediaDownloadTask> tasksById = new HashMap<>();
    /**
     * Secondary index from clientMsgNO to taskId; download uses it to reuse the existing task for
     * a message, and inserts and removals in tasksById are paired with this map.
     */
    private final Map<String, String> taskIdByClientMsgNo = new HashMap<>();
    /** taskId → callback。 */
    private final Map<String, DownloadCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /** taskId → call；用于 pause/cancel 时真正中断网络。 */
    private final Map<String, Call> activeCalls = new ConcurrentHashMap<>();
    /** clientSeq → 状态监听器。 */
    private final Map<Long, DownloadListener> stateListeners = new ConcurrentHashMap<>();
    /** 标记主动停止（pause/cancel）请求，避免重试流程把暂停覆盖成 FAILED。 */
    private final Map<String, AtomicBoolean> stopRequested = new ConcurrentHashMap<>();
    /**
     * 速度采样窗口：taskId → deque of {timestampMs, bytesAtTs}。
     * 只保留最近 2 秒，长度上限 20 项。
     */
    private final Map<String, ArrayDeque<long[]>> speedSamples = new ConcurrentHashMap<>();
    /** 上次持久化时间，用于 {@link #PERSIST_MIN_INTERVAL_MS} 节流。 */
    private final Map<String, Long> lastPersistAt = new ConcurrentHashMap<>();
    /**
     * 所有持久化任务是否已加载到内存。首次访问任一查询/下载入口时
     * 调用 {@link #loadAllTasksLocked()} 把残留任务填充到内存集合。
     */
    private boolean tasksLoaded;

    /**
     * Created lazily by db() with double-checked locking on this, a monitor separate from lock;
     * volatile makes the published instance visible to other threads.
     */
    private volatile MediaDownloadDatabase database;
    /**
     * Built lazily by httpClient() the same way; one client serves every download.
     */
    private volatile OkHttpClient httpClient;
    /**
     * Optional; only recoverPendingDownloads reads it.
     */
    private volatile BackgroundResumeHook backgroundResumeHook;

    /**
     * Holder idiom: the class loader creates INSTANCE on the first getInstance call, giving one
     * lazily created manager without explicit locking.
     */
    private static class ManagerBinder {
        static final MediaDownloadManager INSTANCE = new MediaDownloadManager();
    }

    public static MediaDownloadManager getInstance() {
        return MediaDownloadManager.ManagerBinder.INSTANCE;
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private MediaDownloadManager() {
    }

    // ----------------------------------------------------------------------
    // 公共 API
    // ----------------------------------------------------------------------

    /**
     * 查询任务（按 taskId）。
     *
     * <p>首次访问时从数据库加载全部持久化任务到内存，冷启动后也能查到 PAUSED/FAILED 任务。
     */
    @Nullable
    public MediaDownloadTask getTask(@Nullable String taskId) {
        // Null or empty ids return null before any database access.
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        synchronized (lock) {
            // Loading under lock means the first caller, on any thread, fills the maps before any
            // lookup reads them.
            loadAllTasksLocked();
            return tasksById.get(taskId);
        }
    }

    /**
     * 根据 clientMsgNo 查询任务。同上：首次访问时先加载持久化任务。
     */
    @Nullable
    public MediaDownloadTask getTaskByClientMsgNo(@Nullable String clientMsgNo) {
        if (TextUtils.isEmpty(clientMsgNo)) {
            return null;
        }
        synchronized (lock) {
            loadAllTasksLocked();
            // Returns null when the message has no task, or when the index points to an id no
            // longer in tasksById.
            String id = taskIdByClientMsgNo.get(clientMsgNo);
            return id == null ? null : tasksById.get(id);
        }
    }

    /**
     * 注册状态监听器（按 clientSeq 区分，每个 clientSeq 一个监听器）。
     */
    public void addStateListener(long clientSeq, @Nullable DownloadListener listener) {
        // A null listener is ignored; a second listener for the same clientSeq replaces the first,
        // since the map holds one per key.
        if (listener == null) return;
        stateListeners.put(clientSeq, listener);
    }

    public void removeStateListener(long clientSeq) {
        // Notifications for this clientSeq are dropped until a new listener is added.
        stateListeners.remove(clientSeq);
    }

    /**
     * 开始或续传下载。
     *
     * <p>如果已存在同 {@code clientMsgNO} 的任务，则复用该任务。
     *
     * @param url       下载地址
     * @param msg       所属消息（取其 {@code clientMsgNO}）
     * @param fileName  最终文件名（不含临时文件后缀）
     * @param sha256    期望的 sha256；为空时不覆盖已有值
     * @param callback  状态回调
     * @return 关联任务；参数无效时返回 null
     */
    @Nullable
    public MediaDownloadTask download(@Nullable String url,
                                      @Nullable WKMsg msg,
                                      @NonNull String fileName,
                                      @Nullable String sha256,
                                      @Nullable DownloadCallback callback) {
        // Without a clientMsgNO there is no key to deduplicate on, and without a URL nothing to
        // fetch, so both cases return null and register nothing.
        if (msg == null || TextUtils.isEmpty(msg.clientMsgNO) || TextUtils.isEmpty(url)) {
            return null;
        }
        MediaDownloadTask task;
        // The context is only needed to build file paths.
        Context ctx = AppBootstrap.getInstance().getContext();
        synchronized (lock) {
            loadAllTasksLocked();
            // Reuse is by message: a second download call for the same clientMsgNO returns the
            // first task instead of starting a parallel one.
            String existingTaskId = taskIdByClientMsgNo.get(msg.clientMsgNO);
            MediaDownloadTask existing = existingTaskId == null ? null : tasksById.get(existingTaskId);

            if (existing == null) {
                // A new task starts PENDING with fileSize taken from the message, or -1 when
                // unknown, and is indexed in both maps at once.
                task = newTask(msg, url, fileName, sha256);
                tasksById.put(task.taskId, task);
                taskIdByClientMsgNo.put(task.clientMsgNo, task.taskId);
            } else {
                // The existing task keeps its original fileName even if a different one is passed;
                // only url and sha256 can change here.
                task = existing;
                // 更新 url/sha256
                if (!TextUtils.equals(existing.url, url)) {
                    existing.url = url;
                }
                // An empty sha256 argument never clears a previously known hash.
                if (!TextUtils.isEmpty(sha256)) {
                    existing.sha256 = sha256;
                }
            }
            // The callback is registered before the completion check below so that an already
            // finished download still reports onCompleted to this caller.
            if (callback != null) {
                pendingCallbacks.put(task.taskId, callback);
            }

            // 最终文件已存在且大小一致：直接标记完成
            File finalFile = getDownloadedFile(ctx, task.fileName);
            // When the expected size is known and the final file disagrees, the file is treated as
            // stale, deleted, and the task downloads again; with fileSize 0 or -1 any non-empty
            // final file counts as complete.
            if (finalFile != null && task.fileSize > 0 && finalFile.length() != task.fileSize) {
                finalFile.delete();
                finalFile = null;
            }
            if (finalFile != null) {
                // Completion through an existing file skips hash verification; only the size check
                // above applies.
                task.state = MediaDownloadTask.State.COMPLETED;
                task.confirmedBytes = finalFile.length();
                if (task.fileSize <= 0) {
                    task.fileSize = finalFile.length();
                }
                persistLocked(task);
                final File completedFile = finalFile;
                final MediaDownloadTask completedTask = task;
                // Listener and callback run from the same main-thread post, and the callback is
                // removed so it fires once.
                mainHandler.post(() -> {
                    notifyStateChanged(completedTask);
                    DownloadCallback cb = pendingCallbacks.remove(completedTask.taskId);
                    if (cb != null) {
                        cb.onCompleted(completedTask, completedFile);
                    }
                });
                return task;
            }

            // 已在下载中/重试中/校验中，不重复触发
            MediaDownloadTask.State curState = task.state;
            // A task in one of these states already has a worker running or sleeping, so
            // submitting again would start a second writer on the same temp file.
            if (curState == MediaDownloadTask.State.DOWNLOADING
                    || curState == MediaDownloadTask.State.RETRYING
                    || curState == MediaDownloadTask.State.VERIFYING) {
                return task;
            }

            // The state change is persisted under lock, while notification and submission happen
            // after the lock is released.
            task.state = MediaDownloadTask.State.DOWNLOADING;
            task.errorMsg = null;
            persistLocked(task);
        }
        notifyStateChanged(task);
        submitDownload(task);
        return task;
    }

    /**
     * 继续之前被暂停/失败的任务。
     */
    public void resume(@Nullable String taskId) {
        resume(taskId, null);
    }

    /**
     * 继续任务，并把 callback 重新关联到 taskId。
     */
    public void resume(@Nullable String taskId, @Nullable DownloadCallback callback) {
        // getTask performs the lazy load, so a task restored from the database after a cold start
        // can be resumed.
        MediaDownloadTask task = getTask(taskId);
        if (task == null) return;
        synchronized (lock) {
            // Which states may resume is decided by State.canResume; any other state returns
            // without touching the callback.
            if (!task.state.canResume()) return;
            if (callback != null) {
                pendingCallbacks.put(task.taskId, callback);
            }
            task.state = MediaDownloadTask.State.DOWNLOADING;
            task.errorMsg = null;
            // Resuming clears wasInterrupted, the flag recoverPendingDownloads sets when a process
            // restart paused the task.
            task.wasInterrupted = false;
            persistLocked(task);
        }
        notifyStateChanged(task);
        submitDownload(task);
    }

    /** 失败后用户手动点击重试（与 resume 语义相同，单独命名便于表达意图）。 */
    public void retry(@Nullable String taskId) {
        // Delegates with no callback, so a callback registered earlier stays in place.
        resume(taskId);
    }

    /** 暂停任务，并中断正在进行的网络请求。 */
    public void pause(@Nullable String taskId) {
        MediaDownloadTask task = getTask(taskId);
        if (task == null) return;
        // The stop flag is raised and the call cancelled before the state change, so the worker's
        // next isStopped check, or the cancelled call's IOException, ends the attempt without a
        // retry.
        AtomicBoolean stop = stopRequested.get(taskId);
        if (stop != null) stop.set(true);
        Call call = activeCalls.get(taskId);
        if (call != null) call.cancel();
        synchronized (lock) {
            MediaDownloadTask.State cur = task.state;
            // Only active states become PAUSED; a PENDING, FAILED or COMPLETED task keeps its
            // state, though listeners are still notified below.
            if (cur == MediaDownloadTask.State.DOWNLOADING
                    || cur == MediaDownloadTask.State.RETRYING
                    || cur == MediaDownloadTask.State.VERIFYING) {
                task.state = MediaDownloadTask.State.PAUSED;
                task.wasInterrupted = false; // 用户主动行为，不属于被系统打断
                persistLocked(task);
            }
        }
        notifyStateChanged(task);
    }

    /** 取消任务：删除临时文件；已完成的最终文件不在此删除。 */
    public void cancel(@Nullable String taskId) {
        MediaDownloadTask task = getTask(taskId);
        if (task == null) return;
        AtomicBoolean stop = stopRequested.get(taskId);
        if (stop != null) stop.set(true);
        Call call = activeCalls.get(taskId);
        if (call != null) call.cancel();
        Context ctx = AppBootstrap.getInstance().getContext();
        // Only the temp file is deleted; the final file under the same name stays on disk.
        File tmp = tmpFile(ctx, task.fileName);
        if (tmp != null && tmp.exists()) {
            // tmp file cleanup result is intentionally ignored
            tmp.delete();
        }
        synchronized (lock) {
            // The state is set on the object before it leaves the maps so the final notification
            // shows CANCELLED; the database row is deleted and any pending callback is dropped
            // without being called.
            task.state = MediaDownloadTask.State.CANCELLED;
            tasksById.remove(taskId);
            taskIdByClientMsgNo.remove(task.clientMsgNo);
            removePersistedLocked(taskId);
            pendingCallbacks.remove(taskId);
        }
        // Per-task bookkeeping is removed outside the lock because these maps are concurrent.
        stopRequested.remove(taskId);
        activeCalls.remove(taskId);
        speedSamples.remove(taskId);
        notifyStateChanged(task);
    }

    /**
     * 冷启动恢复：把上次进程残留的非终态任务标记为 PAUSED。
     *
     * <p>同时执行两件事：
     * <ol>
     *   <li>清理过期已终态任务（超过 {@link #TERMINAL_KEEP_MS}）。</li>
     *   <li>将 DOWNLOADING / VERIFYING / RETRYING 状态改为 PAUSED，并把这些任务交给
     *       {@link BackgroundResumeHook}（如已设置）。</li>
     * </ol>
     */
    public void recoverPendingDownloads() {
        // Ids are collected under lock and notified after it is released.
        List<String> toResume = new ArrayList<>();
        synchronized (lock) {
            loadAllTasksLocked();
            long now = System.currentTimeMillis();
            List<String> expired = new ArrayList<>();
            // Iterates over a copy of the values so the map is not traversed while tasks are
            // changed.
            for (MediaDownloadTask t : new ArrayList<>(tasksById.values())) {
                MediaDownloadTask.State s = t.state;
                // A task that was active when the process died has no worker any more; marking it
                // PAUSED with wasInterrupted true lets resume restart it, and its id is handed to
                // the hook.
                if (s == MediaDownloadTask.State.DOWNLOADING
                        || s == MediaDownloadTask.State.RETRYING
                        || s == MediaDownloadTask.State.VERIFYING) {
                    t.state = MediaDownloadTask.State.PAUSED;
                    t.wasInterrupted = true; // App 重启导致，属于系统打断
                    t.updatedAt = now;
                    persistLocked(t);
                    toResume.add(t.taskId);
                } else if (s.isTerminal() && (now - t.updatedAt) > TERMINAL_KEEP_MS) {
                    expired.add(t.taskId);
                }
            }
            for (String id : expired) {
                MediaDownloadTask t = tasksById.remove(id);
                if (t != null) {
                    taskIdByClientMsgNo.remove(t.clientMsgNo);
                }
                removePersistedLocked(id);
            }
        }
        // getTask re-reads each id for the notification.
        for (String id : toResume) {
            MediaDownloadTask t = getTask(id);
            if (t != null) {
                notifyStateChanged(t);
            }
        }
        if (!toResume.isEmpty()) {
            BackgroundResumeHook hook = backgroundResumeHook;
            if (hook != null) {
                try {
                    // The hook only receives the ids; any exception it throws is logged and does
                    // not undo the recovery above.
                    hook.enqueueBackgroundResume(toResume);
                } catch (Exception e) {
                    AppLogger.error(H7d278fb7._se_v1("").intern(),
                            H7d278fb7._se_v1("").intern() + e.getMessage());
                }
            }
        }
    }

    /**
     * 获取任务当前速度（bytes/sec，最近 2 秒窗口）。
     * <p>数据不足时返回 0。
     */
    public long getSpeedBps(@Nullable String taskId) {
        // Speed is the byte difference between the oldest and newest samples divided by their time
        // difference; for example samples (0 ms, 0) and (1500 ms, 3,000,000) give 3,000,000 * 1000
        // / 1500 = 2,000,000 bytes per second.
        ArrayDeque<long[]> q = speedSamples.get(taskId);
        if (q == null || q.size() < 2) {
            return 0;
        }
        long[] first = q.peekFirst();
        long[] last = q.peekLast();
        if (first == null || last == null) {
            return 0;
        }
        // Two samples taken in the same millisecond give dtMs 0, which would divide by zero, so 0
        // is returned instead.
        long dtMs = last[0] - first[0];
        if (dtMs <= 0) {
            return 0;
        }
        // A non-positive difference, as when a restart from zero leaves older, larger samples in
        // the window, is reported as 0.
        long dBytes = last[1] - first[1];
        if (dBytes <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps millisecond precision in integer arithmetic.
        return dBytes * 1000 / dtMs;
    }

    /**
     * 获取任务预计剩余时间（秒）。
     *
     * @return 剩余秒数；任务不存在、速度为 0、文件大小未知或为 0 时返回 -1。
     */
    public long getEtaSeconds(@Nullable String taskId) {
        // getTask triggers the lazy load here as well.
        MediaDownloadTask task = getTask(taskId);
        if (task == null || task.fileSize <= 0) return -1;
        long bps = getSpeedBps(taskId);
        if (bps <= 0) return -1;
        // Integer division floors the result; for example fileSize 11,000,000, confirmedBytes
        // 4,000,000 and 2,000,000 bytes per second give 7,000,000 / 2,000,000 = 3 seconds.
        long remain = task.fileSize - task.confirmedBytes;
        // Confirmed bytes at or past the expected size report 0 seconds rather than a negative
        // value.
        if (remain <= 0) return 0;
        return remain / bps;
    }

    // ----------------------------------------------------------------------
    // 内部实现
    // ----------------------------------------------------------------------

    private MediaDownloadTask newTask(WKMsg msg, String url, String fileName, String sha256) {
        MediaDownloadTask task = new MediaDownloadTask();
        // The task id comes from a random UUID with a replace applied, so ids do not depend on the
        // message.
        task.taskId = UUID.randomUUID().toString().replace(H7d278fb7._se_v1("").intern(), "");
        task.clientMsgNo = msg.clientMsgNO;
        task.clientSeq = msg.clientSeq;
        task.channelId = msg.channelID;
        task.channelType = msg.channelType;
        task.url = url;
        task.fileName = fileName;
        task.sha256 = sha256;
        // fileSize may be -1 here; later code treats any non-positive size as unknown and fills it
        // from the server response or the finished file.
        task.fileSize = messageVideoSize(msg);
        task.state = MediaDownloadTask.State.PENDING;
        // createdAt and updatedAt start equal; persistLocked later moves updatedAt on every write.
        task.updatedAt = task.createdAt = System.currentTimeMillis();
        return task;
    }

    private void loadAllTasksLocked() {
        // Runs once per process: the flag is set before the query, so a failed or empty load is
        // not attempted again.
        if (tasksLoaded) {
            return;
        }
        tasksLoaded = true;
        try {
            List<MediaDownloadTask> list = db().taskDao().getAll();
            if (list == null) {
                return;
            }
            for (MediaDownloadTask t : list) {
                // Rows without a taskId are skipped; rows without a clientMsgNo are loaded but not
                // indexed by message, so download cannot reuse them.
                if (t != null && !TextUtils.isEmpty(t.taskId)) {
                    tasksById.put(t.taskId, t);
                    if (!TextUtils.isEmpty(t.clientMsgNo)) {
                        taskIdByClientMsgNo.put(t.clientMsgNo, t.taskId);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern() + e.getMessage());
        }
    }

    /** 把状态变化推送给该任务 clientSeq 对应的监听器。 */
    private void notifyStateChanged(@NonNull MediaDownloadTask task) {
        // Tasks with no listener for their clientSeq are not reported at all.
        DownloadListener listener = stateListeners.get(task.clientSeq);
        if (listener == null) {
            return;
        }
        // 走主线程回调，UI 层无需自己 post
        mainHandler.post(() -> {
            try {
                listener.onTaskChanged(task);
            } catch (Exception ignore) {
                // ignore: 监听器异常不应影响下载主流程
            }
        });
    }

    private void submitDownload(MediaDownloadTask task) {
        // Each submission installs a fresh, unset stop flag, so a task paused earlier can run
        // again; pause and cancel set whichever flag is current.
        AtomicBoolean stop = new AtomicBoolean(false);
        stopRequested.put(task.taskId, stop);
        downloadExecutor.execute(() -> runDownloadWithRetry(task));
    }

    /** 冷启动恢复时接收被中断任务 id 的 hook。 */
    public interface BackgroundResumeHook {
        void enqueueBackgroundResume(List<String> taskIds);
    }

    public void setBackgroundResumeHook(@Nullable BackgroundResumeHook hook) {
        this.backgroundResumeHook = hook;
    }

    /** 执行下载，失败时按指数退避自动重试，超过次数后标记失败。 */
    private void runDownloadWithRetry(MediaDownloadTask task) {
        // With MAX_AUTO_RETRY 3 the loop runs at most four attempts.
        int totalAttempts = MAX_AUTO_RETRY + 1; // 首次 + 3 次重试 = 4 次总尝试
        for (int attempt = 0; attempt < totalAttempts; attempt++) {
            // A stop raised while the task waited for a worker ends the loop before any network
            // work.
            if (isStopped(task.taskId)) return;
            String error = runSingleAttempt(task);
            if (error == null) {
                // 已成功或被主动停止
                return;
            }
            // An error caused by a stop, such as the cancelled call, must not become a retry or
            // FAILED.
            if (isStopped(task.taskId)) {
                return;
            }
            // The fourth failed attempt goes straight to failTask without a final backoff.
            if (attempt + 1 >= totalAttempts) {
                failTask(task, error);
                return;
            }
            // 等待指数退避（1s/2s/4s），期间上报 RETRYING
            synchronized (lock) {
                // If pause, cancel or finalizeDownload changed the state meanwhile, the loop exits
                // without overwriting it with RETRYING.
                if (task.state != MediaDownloadTask.State.DOWNLOADING
                        && task.state != MediaDownloadTask.State.VERIFYING) {
                    return;
                }
                task.state = MediaDownloadTask.State.RETRYING;
                task.errorMsg = error;
                persistLocked(task);
            }
            notifyStateChanged(task);
            // Backoff doubles per attempt: attempt 0 waits 1000 ms, attempt 1 waits 2000 ms,
            // attempt 2 waits 4000 ms.
            long backoff = 1000L << attempt;
            try {
                Thread.sleep(backoff);
            } catch (InterruptedException ie) {
                // The interrupt status is restored for the executor before the worker returns.
                Thread.currentThread().interrupt();
                return;
            }
            synchronized (lock) {
                // A pause or cancel during the sleep moves the state away from RETRYING, which
                // stops the loop here.
                if (task.state != MediaDownloadTask.State.RETRYING) {
                    return;
                }
                task.state = MediaDownloadTask.State.DOWNLOADING;
                task.errorMsg = null;
                persistLocked(task);
            }
            notifyStateChanged(task);
        }
    }

    /**
     * 单次下载尝试（含断点续传）。
     *
     * @return null 表示成功或被主动停止；非 null 返回错误信息（caller 决定是否重试）。
     */
    @Nullable
    private String runSingleAttempt(MediaDownloadTask task) {
        Context ctx = AppBootstrap.getInstance().getContext();
        File target = targetFile(ctx, task.fileName);
        File tmp = tmpFile(ctx, task.fileName);
        // Without an external files directory there is nowhere to write, and the attempt returns
        // an error that the retry loop counts.
        if (target == null || tmp == null) {
            return H7d278fb7._se_v1("").intern();
        }

        // The resume offset is the temp file's length on disk, so a persisted progress value ahead
        // of or behind the file never decides where writing starts.
        long downloaded = reconcileTmp(task, tmp);

        OkHttpClient client = httpClient();
        Request.Builder req = new Request.Builder()
                .url(task.url)
                .header(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern());
        // A second header carrying the byte offset is added only when part of the file already
        // exists; a fresh download sends just the first header.
        if (downloaded > 0) {
            req.header(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern() + downloaded + H7d278fb7._se_v1("").intern());
        }

        Call call = client.newCall(req.build());
        // Registering the call lets pause and cancel abort a blocking execute or read from another
        // thread; the finally block removes it.
        activeCalls.put(task.taskId, call);
        try (Response resp = call.execute()) {
            // A stop that arrived while execute was waiting discards the response.
            if (isStopped(task.taskId)) {
                return null;
            }
            int code = resp.code();
            // Partial content: the total from Content-Range becomes the file size, and a start
            // offset that differs from the local one, including -1 when parsing fails, discards
            // the temp file and starts over.
            if (code == 206) {
                long totalParsed = parseTotalFromContentRange(resp.header(H7d278fb7._se_v1("").intern()));
                long rangeStart = parseStartFromContentRange(resp.header(H7d278fb7._se_v1("").intern()));
                if (totalParsed > 0) {
                    synchronized (lock) {
                        task.fileSize = totalParsed;
                    }
                }
                if (rangeStart != downloaded) {
                    downloaded = restartFromZero(task, tmp);
                }
            } else if (code == 200) {
                // A full response means the server ignored the resume offset, so any partial temp
                // file is discarded before the body is written from byte 0.
                if (downloaded > 0) {
                    downloaded = restartFromZero(task, tmp);
                }
                // Content length is -1 when the server does not send it, which leaves the known
                // size unchanged.
                long cl = responseBodyLength(resp);
                if (cl > 0) {
                    synchronized (lock) {
                        task.fileSize = cl;
                    }
                }
            } else if (code == 416) {
                // 临时文件可能已完整
                if (task.fileSize > 0 && tmp.length() >= task.fileSize) {
                    boolean verified = finalizeDownload(task, target, tmp);
                    return verified ? null : H7d278fb7._se_v1("").intern();
                }
                downloaded = restartFromZero(task, tmp);
            } else {
                // Any other status becomes an error string ending in the code, which the caller
                // may retry.
                return H7d278fb7._se_v1("").intern() + code;
            }

            String sha256Header = resp.header(H7d278fb7._se_v1("").intern());
            // A hash supplied by the server is used only when the caller gave none, trimmed and
            // lower-cased.
            if (!TextUtils.isEmpty(sha256Header) && TextUtils.isEmpty(task.sha256)) {
                synchronized (lock) {
                    task.sha256 = sha256Header.trim().toLowerCase();
                }
            }

            ResponseBody body = resp.body();
            if (body == null) {
                return H7d278fb7._se_v1("").intern();
            }

            try (InputStream in = body.byteStream();
                 RandomAccessFile raf = new RandomAccessFile(tmp, H7d278fb7._se_v1("").intern())) {
                // Seeking to downloaded places new bytes right after the part already on disk, or
                // at 0 after a restart.
                raf.seek(downloaded);
                byte[] buf = new byte[BUFFER_SIZE];
                int n;
                long lastEmit = 0;
                while ((n = in.read(buf)) != -1) {
                    // Checked once per 8 KB buffer, so a stop ends writing within one chunk even
                    // before the call cancellation surfaces.
                    if (isStopped(task.taskId)) {
                        return null;
                    }
                    raf.write(buf, 0, n);
                    downloaded += n;
                    recordSpeedSample(task.taskId, downloaded);
                    long now = System.currentTimeMillis();
                    synchronized (lock) {
                        // confirmedBytes follows every chunk under lock, while persistence and
                        // listener updates are throttled below.
                        task.confirmedBytes = downloaded;
                    }
                    // Listeners are notified at most every 200 ms, and persistThrottled further
                    // limits database writes to one per second; lastEmit starts at 0, so the first
                    // chunk always reports.
                    if (now - lastEmit >= 200) {
                        lastEmit = now;
                        persistThrottled(task);
                        notifyStateChanged(task);
                    }
                }
            }
            // After the stream ends, the final byte count is persisted unthrottled so a restart
            // resumes from the true length.
            synchronized (lock) {
                task.confirmedBytes = downloaded;
            }
            persist(task);
            // A stop raised after the last read skips verification.
            if (isStopped(task.taskId)) {
                return null;
            }
            // A failed verification or rename returns an error so the retry loop tries again;
            // after a hash or size mismatch the temp file is gone and the next attempt starts from
            // zero.
            boolean verified = finalizeDownload(task, target, tmp);
            return verified ? null : H7d278fb7._se_v1("").intern();
        } catch (IOException e) {
            // Cancelling the call from pause or cancel surfaces here as an IOException; when the
            // stop flag is set it is reported as null rather than a network error.
            if (isStopped(task.taskId)) {
                return null;
            }
            return classifyNetworkError(e);
        } finally {
            activeCalls.remove(task.taskId);
        }
    }

    /**
     * 把网络异常归类为对用户更友好的错误信息。
     */
    private String classifyNetworkError(IOException e) {
        String msg = e.getMessage();
        // Host lookup failures, timeouts and refused connections map to one message, a message
        // containing a particular substring maps to a second, and anything else to a generic one.
        if (e instanceof UnknownHostException
                || e instanceof SocketTimeoutException
                || e instanceof ConnectException) {
            return H7d278fb7._se_v1("").intern();
        }
        if (!TextUtils.isEmpty(msg) && msg.contains(H7d278fb7._se_v1("").intern())) {
            return H7d278fb7._se_v1("").intern();
        }
        return H7d278fb7._se_v1("").intern();
    }

    /**
     * 按 {@link #PERSIST_MIN_INTERVAL_MS} 节流持久化；完成/失败等关键状态直接持久化。
     */
    private void persistThrottled(MediaDownloadTask task) {
        long now = System.currentTimeMillis();
        Long last = lastPersistAt.get(task.taskId);
        // Skips the write when the last one for this task was under 1000 ms ago; with chunks
        // reported every 200 ms, calls at 200 to 800 ms are skipped and the next write happens at
        // 1000 ms.
        if (last != null && now - last < PERSIST_MIN_INTERVAL_MS) {
            return;
        }
        // The timestamp is stored before writing, so a failing write still counts toward the
        // interval.
        lastPersistAt.put(task.taskId, now);
        persist(task);
    }

    private long reconcileTmp(MediaDownloadTask task, File tmp) {
        // A missing temp file counts as 0 bytes.
        long diskBytes = tmp.exists() ? tmp.length() : 0L;
        synchronized (lock) {
            // The two comparisons together set confirmedBytes to the disk length in every case;
            // for example a stored 5,000,000 with 3,000,000 bytes on disk resumes from 3,000,000.
            if (task.confirmedBytes > diskBytes) {
                task.confirmedBytes = diskBytes;
            }
            if (diskBytes > task.confirmedBytes) {
                task.confirmedBytes = diskBytes;
            }
            return task.confirmedBytes;
        }
    }

    private void recordSpeedSample(String taskId, long downloaded) {
        // The deque is created per task on its first sample; only cancel drops it.
        ArrayDeque<long[]> q = speedSamples.get(taskId);
        if (q == null) {
            q = new ArrayDeque<>();
            speedSamples.put(taskId, q);
        }
        long now = System.currentTimeMillis();
        q.addLast(new long[]{now, downloaded});
        // 只保留最近 2 秒，避免无限制增长
        while (q.size() > 2 && now - q.peekFirst()[0] > 2000) {
            q.pollFirst();
        }
        // 强制上限 20 项
        while (q.size() > 20) {
            q.pollFirst();
        }
    }

    private long restartFromZero(MediaDownloadTask task, File tmp) {
        // Clears the temp file and progress and persists the zero, so a crash right after still
        // resumes from the start; the returned 0 becomes the new write offset.
        if (tmp.exists()) {
            // ignore: existing tmp removal result does not affect the rebuild flow.
            tmp.delete();
        }
        synchronized (lock) {
            task.confirmedBytes = 0L;
            persistLocked(task);
        }
        return 0L;
    }

    /**
     * 校验临时文件（sha256 与文件大小）并移为最终文件。
     *
     * @return true 校验通过并写入完成；false 表示校验失败（已删除临时文件）或重命名失败
     */
    private boolean finalizeDownload(MediaDownloadTask task, File target, File tmp) {
        // Hashing runs only when an expected sha256 is known, and the task shows VERIFYING while
        // it runs.
        if (!TextUtils.isEmpty(task.sha256)) {
            synchronized (lock) {
                task.state = MediaDownloadTask.State.VERIFYING;
                persistLocked(task);
            }
            notifyStateChanged(task);
            String actual = sha256Hex(tmp);
            // A hash that cannot be computed counts as a mismatch; both temp and final files are
            // removed.
            if (actual == null || !actual.equalsIgnoreCase(task.sha256)) {
                tmp.delete();
                if (target.exists()) {
                    target.delete();
                }
                return false;
            }
        }
        // The length must also equal a known expected size; with fileSize 0 or -1 this check is
        // skipped.
        if (task.fileSize > 0 && tmp.length() != task.fileSize) {
            // 文件大小与预期不符
            tmp.delete();
            if (target.exists()) {
                target.delete();
            }
            return false;
        }
        // An existing final file is deleted first because File.renameTo can fail when the
        // destination exists; the rename result alone decides success.
        if (target.exists()) {
            // ignore: target replacement is best-effort; rename result decides success.
            target.delete();
        }
        // On rename failure the temp file stays in place for the next attempt.
        if (!tmp.renameTo(target)) {
            return false;
        }
        synchronized (lock) {
            task.state = MediaDownloadTask.State.COMPLETED;
            // Progress and, when unknown, the size are taken from the renamed file.
            task.confirmedBytes = target.length();
            if (task.fileSize <= 0) {
                task.fileSize = target.length();
            }
            task.errorMsg = null;
            persistLocked(task);
        }
        notifyStateChanged(task);
        // The callback is removed before posting so it fires at most once per registration.
        DownloadCallback cb = pendingCallbacks.remove(task.taskId);
        if (cb != null) {
            MediaDownloadTask completed = task;
            File completedFile = target;
            mainHandler.post(() -> cb.onCompleted(completed, completedFile));
        }
        return true;
    }

    /**
     * Reached only after every attempt failed; the last error text is stored on the task and
     * handed to the callback.
     */
    private void failTask(MediaDownloadTask task, String error) {
        synchronized (lock) {
            task.state = MediaDownloadTask.State.FAILED;
            task.errorMsg = error;
            persistLocked(task);
        }
        notifyStateChanged(task);
        DownloadCallback cb = pendingCallbacks.remove(task.taskId);
        if (cb != null) {
            MediaDownloadTask failedTask = task;
            String failedError = error;
            mainHandler.post(() -> cb.onFailed(failedTask, failedError));
        }
    }

    private boolean isStopped(String taskId) {
        // Returns true only when the flag installed by submitDownload has been set by pause or
        // cancel.
        AtomicBoolean s = stopRequested.get(taskId);
        return s != null && s.get();
    }

    // ----------------------------------------------------------------------
    // 持久化
    // ----------------------------------------------------------------------

    private void persist(MediaDownloadTask task) {
        // Takes lock for callers outside it; persistLocked expects the caller to hold it already.
        synchronized (lock) {
            persistLocked(task);
        }
    }

    private void persistLocked(MediaDownloadTask task) {
        try {
            // Every write refreshes updatedAt, which recoverPendingDownloads uses to expire
            // terminal tasks.
            task.updatedAt = System.currentTimeMillis();
            // Database errors are logged and swallowed, so a failed write never interrupts a
            // download.
            db().taskDao().upsert(task);
        } catch (Exception e) {
            AppLogger.error(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern() + e.getMessage());
        }
    }

    private void removePersistedLocked(String taskId) {
        try {
            // Failures are only logged; callers have already removed the task from memory when
            // they get here.
            db().taskDao().deleteById(taskId);
        } catch (Exception e) {
            AppLogger.error(H7d278fb7._se_v1("").intern(),
                    H7d278fb7._se_v1("").intern() + e.getMessage());
        }
    }

    private MediaDownloadDatabase db() {
        // Double-checked locking on this: the volatile read skips the monitor once the database
        // exists.
        MediaDownloadDatabase local = database;
        if (local == null) {
            synchronized (this) {
                local = database;
                if (local == null) {
                    local = MediaDownloadDatabase.getInstance(AppBootstrap.getInstance().getContext());
                    database = local;
                }
            }
        }
        return local;
    }

    // ----------------------------------------------------------------------
    // HTTP
    // ----------------------------------------------------------------------

    private OkHttpClient httpClient() {
        OkHttpClient local = httpClient;
        if (local == null) {
            synchronized (this) {
                local = httpClient;
                if (local == null) {
                    // 15 s to connect and 60 s between reads; a stall longer than that raises
                    // SocketTimeoutException, which classifyNetworkError groups with connectivity
                    // errors.
                    local = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(new RetryInterceptor())
                            .build();
                    httpClient = local;
                }
            }
        }
        return local;
    }

    private long responseBodyLength(Response resp) {
        try {
            ResponseBody body = resp.body();
            // Returns -1 for a missing body, an unknown length or any exception.
            return body == null ? -1L : body.contentLength();
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * 从 Content-Range 值（前缀之后形如 {@code START-END/TOTAL}）里提取 START。
     *
     * @return START 字节位置；解析失败时返回 -1
     */
    static long parseStartFromContentRange(@Nullable String value) {
        // Requires the value to start with a fixed prefix, then parses the text from index 6 up to
        // the first dash; anything else returns -1, which never equals a local offset and so
        // forces a restart.
        if (TextUtils.isEmpty(value)) return -1L;
        try {
            String trimmed = value.trim();
            if (!trimmed.startsWith(H7d278fb7._se_v1("").intern())) return -1L;
            int dash = trimmed.indexOf('-');
            if (dash < 0) return -1L;
            return Long.parseLong(trimmed.substring(6, dash).trim());
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * 从 Content-Range 值（形如 {@code START-END/TOTAL}）里提取 TOTAL。
     *
     * @return TOTAL 字节数；解析失败时返回 -1
     */
    static long parseTotalFromContentRange(@Nullable String value) {
        if (TextUtils.isEmpty(value)) return -1L;
        try {
            // Uses the last slash, so for 100-199/1000 the total is 1000; a non-numeric total such
            // as * fails parsing and returns -1, leaving the size unchanged.
            int slash = value.lastIndexOf('/');
            if (slash < 0) return -1L;
            String rest = value.substring(slash + 1).trim();
            return Long.parseLong(rest);
        } catch (Exception e) {
            return -1L;
        }
    }

    @Nullable
    static String sha256Hex(File file) {
        // Reads the file in 8 KB chunks, so memory use does not grow with file size; each byte of
        // the digest is then formatted into the string.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(H7d278fb7._se_v1("").intern());
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            byte[] hash = digest.digest();
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format(H7d278fb7._se_v1("").intern(), b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any I/O or algorithm error returns null, which finalizeDownload treats as a
            // mismatch.
            return null;
        }
    }

    // ----------------------------------------------------------------------
    // 路径
    // ----------------------------------------------------------------------

    /** 下载目录：{@code Android/data/<pkg>/files/Download/}。 */
    @Nullable
    public static File downloadDir(@NonNull Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and every path
        // helper below then returns null.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** 最终文件路径。文件不存在或为空时返回 null。 */
    @Nullable
    public static File getDownloadedFile(@NonNull Context context, @NonNull String fileName) {
        File file = targetFile(context, fileName);
        // An empty file is treated the same as a missing one.
        return (file != null && file.exists() && file.length() > 0) ? file : null;
    }

    @Nullable
    public static File targetFile(@NonNull Context context, @NonNull String fileName) {
        File dir = downloadDir(context);
        if (dir == null) return null;
        return new File(dir, fileName);
    }

    @Nullable
    public static File tmpFile(@NonNull Context context, @NonNull String fileName) {
        File dir = downloadDir(context);
        if (dir == null) return null;
        // The temp file lives in the same directory as the final file, so renaming it does not
        // cross file systems.
        return new File(dir, fileName + H7d278fb7._se_v1("").intern());
    }

    @NonNull
    public static String videoFileName(@NonNull String clientSeq) {
        // The name is built from clientSeq between two fixed parts.
        return H7d278fb7._se_v1("").intern() + clientSeq + H7d278fb7._se_v1("").intern();
    }

    /** 从消息中读取视频大小；无法获得时返回 -1。 */
    public static long messageVideoSize(@Nullable WKMsg msg) {
        if (msg == null) return -1L;
        // 优先从 msg.content 的原始 JSON 中读取
        try {
            // The raw JSON content is tried first; a missing or non-positive field falls through.
            if (!TextUtils.isEmpty(msg.content)) {
                JSONObject c = new JSONObject(msg.content);
                long size = c.optLong(H7d278fb7._se_v1("").intern(), -1L);
                if (size > 0) return size;
            }
        } catch (Exception ignored) {
            // ignore: 解析失败时回退到 WKVideoContent
        }
        // 回退到已解析的消息体
        try {
            // Then the parsed video model; any other content type or a non-positive size gives -1.
            WKMessageContent model = msg.baseContentMsgModel;
            if (model instanceof WKVideoContent) {
                long size = ((WKVideoContent) model).size;
                if (size > 0) return size;
            }
        } catch (Exception ignore) {
            // ignore: 回退到 -1
        }
        return -1L;
    }

    // ----------------------------------------------------------------------
    // 接口
    // ----------------------------------------------------------------------

    public interface DownloadCallback {
        /**
         * Called on the main thread once the file is in place, whether it was just downloaded or
         * already present.
         */
        void onCompleted(MediaDownloadTask task, File file);

        /**
         * Called on the main thread once after the last automatic attempt fails; pause and cancel
         * never call it.
         */
        void onFailed(MediaDownloadTask task, String error);
    }

    /**
     * 任务状态变化监听器。
     *
     * <p>与 {@link DownloadCallback} 的差异：
     * <ul>
     *   <li>{@link DownloadCallback} 按 taskId 注册，由下载发起方使用。</li>
     *   <li>{@code DownloadListener} 按 clientSeq 注册，每条消息一个监听器。</li>
     * </ul>
     */
    public interface DownloadListener {
        /**
         * 任意状态字段变化时调用，包含进度变化、状态流转、错误信息变化。
         * 主线程回调。
         */
        void onTaskChanged(@NonNull MediaDownloadTask task);
    }
}
