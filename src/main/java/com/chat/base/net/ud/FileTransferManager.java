package com.chat.base.net.ud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.HttpClientProvider;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Resumable uploads of message files over the TUS protocol (1.0.0): the upload is created on the
 * TUS endpoint (POST with its length), then the file is sent from offset 0 (PATCH). The endpoint
 * comes from the setting {@link #TUS_URL_PROPERTY}; without one, TUS is unavailable and the
 * caller is told so, to upload another way. Callbacks run on the main thread.
 */
public class FileTransferManager {

    public static final String TUS_URL_PROPERTY = "chat.tus.url";
    private static final String TUS_VERSION = "1.0.0";
    /** Content type of a file message, which completes as a file rather than as ready media. */
    private static final int FILE_TYPE = 8;

    public interface UploadCallback {
        void onMediaReady(FileTransferTask task, String url);

        void onFileComplete(FileTransferTask task, String fileNo, String remoteUrl, String previewPath);

        void onFailed(FileTransferTask task, String result);

        void onTusUnavailable(FileTransferTask task, String reason);
    }

    private static final FileTransferManager INSTANCE = new FileTransferManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileTransferManager() {
    }

    public static FileTransferManager getInstance() {
        return INSTANCE;
    }

    /** Uploads the file of a media message. */
    public void upload(WKMsg wkMsg, UploadCallback callback) {
        WKMediaMessageContent content = (WKMediaMessageContent) wkMsg.baseContentMsgModel;
        File file = new File(content.localPath == null ? "" : content.localPath);
        FileTransferTask task = new FileTransferTask(wkMsg.clientSeq, file.getPath(), file.length());
        String endpoint = System.getProperty(TUS_URL_PROPERTY, "");
        if (TextUtils.isEmpty(endpoint)) {
            mainHandler.post(() -> callback.onTusUnavailable(task, "no TUS endpoint set"));
            return;
        }
        executor.execute(() -> {
            task.state = FileTransferTask.State.UPLOADING;
            String error = null;
            try {
                Request create = new Request.Builder().url(endpoint)
                        .header("Tus-Resumable", TUS_VERSION)
                        .header("Upload-Length", String.valueOf(task.fileSize))
                        .post(RequestBody.create(new byte[0], null)).build();
                try (Response response = HttpClientProvider.getInstance().getClient().newCall(create).execute()) {
                    String location = response.header("Location");
                    if (response.code() != 201 || TextUtils.isEmpty(location)) {
                        error = String.valueOf(response.code());
                    } else {
                        task.uploadUrl = response.request().url().resolve(location).toString();
                    }
                }
                if (error == null) {
                    Request patch = new Request.Builder().url(task.uploadUrl)
                            .header("Tus-Resumable", TUS_VERSION)
                            .header("Upload-Offset", "0")
                            .patch(RequestBody.create(file, MediaType.parse("application/offset+octet-stream"))).build();
                    try (Response response = HttpClientProvider.getInstance().getClient().newCall(patch).execute()) {
                        if (response.code() != 204) error = String.valueOf(response.code());
                    }
                }
            } catch (Exception e) {
                error = e.getClass().getSimpleName();
            }
            String result = error;
            mainHandler.post(() -> {
                if (result != null) {
                    task.state = FileTransferTask.State.FAILED;
                    callback.onFailed(task, result);
                    return;
                }
                task.state = FileTransferTask.State.COMPLETED;
                task.progress = 100;
                if (wkMsg.type == FILE_TYPE) {
                    String fileNo = task.uploadUrl.substring(task.uploadUrl.lastIndexOf('/') + 1);
                    callback.onFileComplete(task, fileNo, task.uploadUrl, task.localPath);
                } else {
                    callback.onMediaReady(task, task.uploadUrl);
                }
            });
        });
    }

    /** Makes the kept message point at its uploaded file, in place. */
    public static void convertFileMessageInPlace(WKMsg wkMsg, String fileNo, String remoteUrl, String previewPath) {
        if (!(wkMsg.baseContentMsgModel instanceof WKMediaMessageContent)) return;
        WKMediaMessageContent content = (WKMediaMessageContent) wkMsg.baseContentMsgModel;
        content.url = remoteUrl;
        if (!TextUtils.isEmpty(previewPath)) content.localPath = previewPath;
        wkMsg.content = content.encodeMsg().toString();
        MsgDbManager.getInstance().insert(wkMsg);
    }
}
