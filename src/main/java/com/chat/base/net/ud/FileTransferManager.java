/*
 * Runs resumable uploads of message files one at a time on a single background thread, and reports
 * on them on the main thread. upload registers a task with its message and callback. start then
 * bumps the task's run counter and queues run, which creates the upload (or asks the server for
 * its offset) and sends PATCH chunks while the task stays UPLOADING. run posts its result to
 * finish, which drops results of runs that a later start has replaced. finish then reports
 * failure, file completion or media readiness, and on completion clears all of the task's map
 * entries. pause and resume only change the state or queue a new run, and listeners keyed by
 * client sequence hear each change.
 */
package com.chat.base.net.ud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.HttpClientProvider;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Resumable uploads of message files over the TUS protocol (1.0.0): the upload is created on the
 * TUS endpoint (POST with its length), then the file is sent from its offset (PATCH). The endpoint
 * comes from the setting {@link #TUS_URL_PROPERTY}; without one, TUS is unavailable and the
 * caller is told so, to upload another way. The file goes in chunks, so an upload can be paused
 * and resumed from the offset the server reports (HEAD). Callbacks run on the main thread.
 */
public class FileTransferManager {

    /**
     * Read again on every upload and resume; an empty or unset value makes upload report
     * onTusUnavailable instead of registering a task.
     */
    public static final String TUS_URL_PROPERTY = "chat.tus.url";
    /**
     * Sent as the Tus-Resumable header on the create, HEAD and PATCH requests alike.
     */
    private static final String TUS_VERSION = "1.0.0";
    /** Content type of a file message, which completes as a file rather than as ready media. */
    private static final int FILE_TYPE = 8;

    /**
     * finish calls at most one of onMediaReady, onFileComplete and onFailed per run, on the main
     * thread; onTusUnavailable comes only from upload, before anything is registered.
     */
    public interface UploadCallback {
        /**
         * Called when the message type is not FILE_TYPE, with the upload URL as the remote
         * address.
         */
        void onMediaReady(FileTransferTask task, String url);

        /**
         * For FILE_TYPE messages: fileNo is the last path segment of the upload URL, and
         * previewPath is the task's local path.
         */
        void onFileComplete(FileTransferTask task, String fileNo, String remoteUrl, String previewPath);

        /**
         * result is the HTTP status as text (a 409 from a PATCH gives "409") or the simple name of
         * the exception that ended the run (e.g. "IOException").
         */
        void onFailed(FileTransferTask task, String result);

        /**
         * The task passed here is never stored, so getTask and getTaskByClientSeq cannot find it
         * afterwards.
         */
        void onTusUnavailable(FileTransferTask task, String reason);
    }

    /**
     * One listener per client sequence; onTaskChanged always runs on the main thread, called
     * directly or posted.
     */
    public interface StateListener {
        void onTaskChanged(FileTransferTask task);
    }

    /** Bytes sent with one PATCH request; a pause takes effect between two of them. */
    private static final int CHUNK_SIZE = 256 * 1024;

    private static final FileTransferManager INSTANCE = new FileTransferManager();

    /**
     * A single thread, so a second upload or a resumed one waits until the run queued before it
     * returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by task id; the entries of this map and the five below it are removed together, and
     * only when a task completes.
     */
    private final Map<String, FileTransferTask> tasks = new ConcurrentHashMap<>();
    private final Map<String, WKMsg> messages = new ConcurrentHashMap<>();
    private final Map<String, UploadCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Adding a listener for a client sequence that already has one replaces it.
     */
    private final Map<Long, StateListener> listeners = new ConcurrentHashMap<>();
    /**
     * Wall-clock time and server offset at the moment the current run entered UPLOADING; these are
     * the baseline for getSpeedBps.
     */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    private final Map<String, Long> startOffsets = new ConcurrentHashMap<>();
    /**
     * Generation per task, increased by each start; a run's result is applied only if no later
     * start happened, so a run left over from before a pause and resume cannot finish the task.
     */
    private final Map<String, Integer> runs = new ConcurrentHashMap<>();

    private FileTransferManager() {
    }

    public static FileTransferManager getInstance() {
        return INSTANCE;
    }

    /** Uploads the file of a media message. */
    public void upload(WKMsg wkMsg, UploadCallback callback) {
        // The cast requires media content; a null localPath becomes an empty path, whose length is
        // 0.
        WKMediaMessageContent content = (WKMediaMessageContent) wkMsg.baseContentMsgModel;
        File file = new File(content.localPath == null ? "" : content.localPath);
        // The size is taken once here; both the Upload-Length sent to the server and the bound of
        // the chunk loop use it.
        FileTransferTask task = new FileTransferTask(wkMsg.clientSeq, file.getPath(), file.length());
        String endpoint = System.getProperty(TUS_URL_PROPERTY, "");
        if (TextUtils.isEmpty(endpoint)) {
            mainHandler.post(() -> callback.onTusUnavailable(task, "no TUS endpoint set"));
            return;
        }
        // Registered only after the endpoint check, so an unavailable endpoint leaves no entries
        // behind.
        tasks.put(task.taskId, task);
        messages.put(task.taskId, wkMsg);
        callbacks.put(task.taskId, callback);
        start(task, endpoint);
    }

    public FileTransferTask getTask(String taskId) {
        return taskId == null ? null : tasks.get(taskId);
    }

    /** The newest upload of the message with this client sequence. */
    public FileTransferTask getTaskByClientSeq(long clientSeq) {
        // Scans every task and keeps the last match in iteration order; returns null when no task
        // has this sequence.
        FileTransferTask found = null;
        for (FileTransferTask task : tasks.values()) {
            if (task.clientSeq == clientSeq) found = task;
        }
        return found;
    }

    public void addStateListener(long clientSeq, StateListener listener) {
        listeners.put(clientSeq, listener);
    }

    public void removeStateListener(long clientSeq) {
        listeners.remove(clientSeq);
    }

    /** Stops a running upload after the chunk in flight; it keeps its offset on the server. */
    public void pause(String taskId) {
        FileTransferTask task = getTask(taskId);
        if (task == null) return;
        synchronized (task) {
            // States ordered before PAUSED (PENDING, UPLOADING, RETRYING, VERIFYING) can be
            // paused; PAUSED and every later state return unchanged. The lock matches run's
            // PENDING-to-UPLOADING step, so that step cannot overwrite a pause.
            if (task.state.compareTo(FileTransferTask.State.PAUSED) >= 0) return;
            task.state = FileTransferTask.State.PAUSED;
        }
        notifyChanged(task);
    }

    /** Takes a paused or failed upload up again from the offset the server holds. */
    public void resume(String taskId) {
        resume(taskId, null);
    }

    public void resume(String taskId, UploadCallback callback) {
        FileTransferTask task = getTask(taskId);
        // Any other state, including a running one, is ignored, so the same task is never queued
        // twice from here.
        if (task == null || (task.state != FileTransferTask.State.PAUSED && task.state != FileTransferTask.State.FAILED)) return;
        // A new callback replaces the stored one; null keeps the callback already registered.
        if (callback != null) callbacks.put(taskId, callback);
        // A task that already has an upload URL ignores this endpoint, because run then asks that
        // URL for the server's offset.
        start(task, System.getProperty(TUS_URL_PROPERTY, ""));
    }

    /** Bytes a second of the running upload, 0 when it does not run. */
    public long getSpeedBps(String taskId) {
        FileTransferTask task = getTask(taskId);
        Long startedAt = startTimes.get(taskId);
        Long startOffset = startOffsets.get(taskId);
        if (task == null || startedAt == null || startOffset == null || task.state != FileTransferTask.State.UPLOADING) return 0;
        long millis = System.currentTimeMillis() - startedAt;
        // Example: a run that began at offset 1,048,576 and is now at 1,572,864 after 2,000 ms
        // gives 524,288 * 1000 / 2000 = 262,144 bytes a second.
        return millis <= 0 ? 0 : (task.offset - startOffset) * 1000 / millis;
    }

    private void start(FileTransferTask task, String endpoint) {
        // PENDING is set before queuing; run moves only a still-PENDING task to UPLOADING, so a
        // pause that arrives while the run waits in the queue is kept.
        task.state = FileTransferTask.State.PENDING;
        // Bumps the generation that the posted finish step compares against; the first start sets
        // it to 1.
        runs.merge(task.taskId, 1, Integer::sum);
        notifyChanged(task);
        executor.execute(() -> run(task, endpoint));
    }

    private void run(FileTransferTask task, String endpoint) {
        String error = null;
        // Captured before any network work, so it identifies this run even if start runs again
        // while it is busy.
        Integer generation = runs.get(task.taskId);
        File file = new File(task.localPath);
        try {
            // Without an upload URL, the upload is created first. Otherwise a HEAD request asks
            // how many bytes the server holds, so the resume starts from the server's count rather
            // than the local offset.
            if (task.uploadUrl == null) {
                Request create = new Request.Builder().url(endpoint)
                        .header("Tus-Resumable", TUS_VERSION)
                        .header("Upload-Length", String.valueOf(task.fileSize))
                        .post(RequestBody.create(new byte[0], null)).build();
                try (Response response = HttpClientProvider.getInstance().getClient().newCall(create).execute()) {
                    String location = response.header("Location");
                    // The create request must answer 201 with a Location header; anything else
                    // records the status code, and the chunk loop below then does not run.
                    if (response.code() != 201 || TextUtils.isEmpty(location)) {
                        error = String.valueOf(response.code());
                    } else {
                        // A relative Location is resolved against the URL the request was finally
                        // sent to, giving an absolute upload URL.
                        task.uploadUrl = response.request().url().resolve(location).toString();
                    }
                }
            } else {
                Request head = new Request.Builder().url(task.uploadUrl).head()
                        .header("Tus-Resumable", TUS_VERSION).build();
                try (Response response = HttpClientProvider.getInstance().getClient().newCall(head).execute()) {
                    String offset = response.header("Upload-Offset");
                    // A HEAD request needs a 200 response with Upload-Offset; a non-numeric offset
                    // throws and is caught below as NumberFormatException.
                    if (response.code() != 200 || TextUtils.isEmpty(offset)) error = String.valueOf(response.code());
                    else task.offset = Long.parseLong(offset);
                }
            }
            synchronized (task) {
                // If the task was paused while the request ran, its state is no longer PENDING, so
                // it stays paused and the loop below never starts.
                if (error == null && task.state == FileTransferTask.State.PENDING) {
                    task.state = FileTransferTask.State.UPLOADING;
                    startTimes.put(task.taskId, System.currentTimeMillis());
                    startOffsets.put(task.taskId, task.offset);
                    notifyChanged(task);
                }
            }
            byte[] chunk = new byte[CHUNK_SIZE];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                // Stops on an error, once the server holds the whole file, or when the state
                // leaves UPLOADING; a pause is checked once per chunk.
                while (error == null && task.offset < task.fileSize && task.state == FileTransferTask.State.UPLOADING) {
                    // Seeks to the server's offset on every pass, so each chunk starts where the
                    // server says the previous one stopped.
                    in.seek(task.offset);
                    // Reads one chunk at most and never past fileSize. Example: a 600 KiB file at
                    // offset 512 KiB reads 88 KiB.
                    int n = in.read(chunk, 0, (int) Math.min(CHUNK_SIZE, task.fileSize - task.offset));
                    // The Upload-Offset header states where this chunk begins; only the first n
                    // bytes of the buffer are sent.
                    Request patch = new Request.Builder().url(task.uploadUrl)
                            .header("Tus-Resumable", TUS_VERSION)
                            .header("Upload-Offset", String.valueOf(task.offset))
                            .patch(RequestBody.create(chunk, MediaType.parse("application/offset+octet-stream"), 0, n)).build();
                    try (Response response = HttpClientProvider.getInstance().getClient().newCall(patch).execute()) {
                        String offset = response.header("Upload-Offset");
                        // A PATCH must answer 204 with the new Upload-Offset header.
                        if (response.code() != 204 || TextUtils.isEmpty(offset)) {
                            error = String.valueOf(response.code());
                        } else {
                            // The offset is taken from the server's reply rather than by adding n.
                            // Example: with 300 of 1,200 bytes held, progress becomes 25.
                            task.offset = Long.parseLong(offset);
                            task.progress = (int) (task.fileSize == 0 ? 100 : task.offset * 100 / task.fileSize);
                            notifyChanged(task);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the file or from parsing, ends the run with its
            // class name as the error.
            error = e.getClass().getSimpleName();
        }
        String result = error;
        // Posting puts finish and every callback on the main thread; a result whose generation
        // differs from the current one is dropped.
        mainHandler.post(() -> {
            if (generation.equals(runs.get(task.taskId))) finish(task, result);
        });
    }

    private void finish(FileTransferTask task, String error) {
        UploadCallback callback = callbacks.get(task.taskId);
        WKMsg wkMsg = messages.get(task.taskId);
        // A paused or cancelled task only refreshes its listener; no callback fires, and its
        // entries are kept so resume can find it.
        if (task.state == FileTransferTask.State.PAUSED || task.state == FileTransferTask.State.CANCELLED) {
            notifyChanged(task);
            return;
        }
        if (error != null) {
            // FAILED keeps the task and its upload URL, so resume continues from the server's
            // offset.
            task.state = FileTransferTask.State.FAILED;
            notifyChanged(task);
            if (callback != null) callback.onFailed(task, error);
            return;
        }
        task.state = FileTransferTask.State.COMPLETED;
        task.progress = 100;
        notifyChanged(task);
        // Every trace of the task is removed, so getTask then returns null, and pause and resume
        // do nothing for it.
        tasks.remove(task.taskId);
        messages.remove(task.taskId);
        callbacks.remove(task.taskId);
        startTimes.remove(task.taskId);
        startOffsets.remove(task.taskId);
        runs.remove(task.taskId);
        if (callback == null) return;
        if (wkMsg.type == FILE_TYPE) {
            // fileNo is the text after the last '/', e.g. a URL ending in /files/abc123 gives
            // abc123.
            String fileNo = task.uploadUrl.substring(task.uploadUrl.lastIndexOf('/') + 1);
            callback.onFileComplete(task, fileNo, task.uploadUrl, task.localPath);
        } else {
            callback.onMediaReady(task, task.uploadUrl);
        }
    }

    private void notifyChanged(FileTransferTask task) {
        StateListener listener = listeners.get(task.clientSeq);
        if (listener == null) return;
        // Called directly when already on the main thread, otherwise posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) listener.onTaskChanged(task);
        else mainHandler.post(() -> listener.onTaskChanged(task));
    }

    /** Makes the kept message point at its uploaded file, in place. */
    public static void convertFileMessageInPlace(WKMsg wkMsg, String fileNo, String remoteUrl, String previewPath) {
        // Content that is not media is left untouched.
        if (!(wkMsg.baseContentMsgModel instanceof WKMediaMessageContent)) return;
        WKMediaMessageContent content = (WKMediaMessageContent) wkMsg.baseContentMsgModel;
        content.url = remoteUrl;
        // An empty preview path keeps the existing local path.
        if (!TextUtils.isEmpty(previewPath)) content.localPath = previewPath;
        // content is re-encoded from the changed model before the message is written back through
        // MsgDbManager.
        wkMsg.content = content.encodeMsg().toString();
        MsgDbManager.getInstance().insert(wkMsg);
    }
}
