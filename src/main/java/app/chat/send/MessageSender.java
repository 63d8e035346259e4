/*
 * Sends chat messages through the IM SDK and uploads their attachments, from one shared instance.
 * Sending runs sendDeduplicated → validation → sendMessage, which publishes a channel-options
 * event on EventBus and then calls the SDK's sendWithOptions. Uploading starts at
 * uploadAttachment. startUpload tries FileTransferManager first and falls back to uploadMessage,
 * which requests an upload URL from FileLoader and hands results to small listener classes that
 * call back into package-private methods. A finalAttempt flag travels along every upload path and
 * allows one retry. A failure ends in notifyUploadFailed, which shows a toast, marks the message
 * status 2 and reports false to the listener.
 */
package app.chat.send;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import app.bootstrap.AppBootstrap;
import app.ids.StringRes;
import util.MessageValidator;
import app.util3.ToastHelper;

import com.chat.base.endpoint.entity.ChannelSendOptions;
import com.chat.base.net.ud.FileLoader;
import com.chat.base.net.ud.FileTransferManager;
import com.chat.base.net.ud.FileTransferTask;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.interfaces.IUploadAttacResultListener;
import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import endpoint.EventBus;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message sender that handles message construction,
 * deduplication, attachment upload, and send dispatch.
 */
public class MessageSender {

    /**
     * Two sends with the same key less than this many milliseconds apart count as duplicates. For
     * example, a resend at 3000 ms is dropped, and one at 5000 ms passes.
     */
    private static final long DEDUP_WINDOW_MS = 5000;
    /**
     * Bound to the main looper, so the staggered sends posted by sendAllPending run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps each dedup key to the time in milliseconds of its last accepted send. It is pruned in
     * sendDeduplicated, and a concurrent map lets get, put and removeIf run without extra locking.
     */
    private final ConcurrentHashMap<String, Long> recentSendTimes = new ConcurrentHashMap<>();

    /**
     * Private so that the holder below is the only way to get an instance.
     */
    private MessageSender() {}

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
     * ensures only one is ever created.
     */
    private static final class SenderHolder {
        private static final MessageSender INSTANCE = new MessageSender();
    }

    public static MessageSender getInstance() {
        return SenderHolder.INSTANCE;
    }

    // ========== Deduplication + Send ==========

    /**
     * Sends a message, deduplicating based on clientMsgNO or clientSeq.
     * Validates the message, then dispatches.
     */
    public void sendDeduplicated(@Nullable WKMsg wkMsg) {
        // A null message is ignored and nothing is recorded in the dedup map.
        if (wkMsg == null) return;

        // clientMsgNO is preferred when it is non-empty, and clientSeq is used otherwise. Each
        // branch adds its own prefix, so keys are kept apart by which field they came from.
        String key = (!TextUtils.isEmpty(wkMsg.clientMsgNO))
                ? StringDecoder.xorDecode("").intern() + wkMsg.clientMsgNO
                : StringDecoder.xorDecode("").intern() + wkMsg.clientSeq;

        long now = System.currentTimeMillis();
        Long lastSend = recentSendTimes.get(key);
        // A duplicate is logged and dropped without refreshing its timestamp, so the window counts
        // from the first accepted send, not the latest attempt.
        if (lastSend != null && now - lastSend < DEDUP_WINDOW_MS) {
            Log.i(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + key);
            return;
        }

        // Pruning runs only after the map passes 200 entries, and it removes only entries older
        // than the window. With many recent sends, the map can stay above 200.
        if (recentSendTimes.size() > 200) {
            long cutoff = now - DEDUP_WINDOW_MS;
            recentSendTimes.entrySet().removeIf(e -> e.getValue() < cutoff);
        }
        // The key is recorded before validation, so an invalid message also blocks retries of the
        // same key for the next five seconds.
        recentSendTimes.put(key, now);

        if (!isMessageValid(wkMsg)) {
            // Video content gets its own invalid-message text, and every other content type shares
            // one.
            toastResource(wkMsg.baseContentMsgModel instanceof WKVideoContent ? StringRes.invalidVideo : StringRes.invalidMessage);
            return;
        }

        // Resets status to 0 before dispatch, clearing a 2 that markMessageFailed may have left
        // from an earlier attempt.
        wkMsg.status = 0;
        sendWithDefaults(wkMsg);
    }

    // ========== Validation ==========

    public boolean isMessageValid(@Nullable WKMsg wkMsg) {
        // The result depends only on MessageValidator; sendDeduplicated is the caller here that
        // acts on it.
        return MessageValidator.validate(wkMsg);
    }

    // ========== Direct Send ==========

    public void sendWithDefaults(WKMsg wkMsg) {
        // Passing null makes sendMessage build a fresh WKSendOptions.
        sendMessage(wkMsg, null);
    }

    public void sendMessage(@Nullable WKMsg wkMsg, @Nullable WKSendOptions sendOptions) {
        if (wkMsg == null) return;
        try {
            isMessageValid(wkMsg);
            // A robotID already set in the options wins, and the message's robotID only fills an
            // empty one.
            if (sendOptions == null) sendOptions = new WKSendOptions();
            if (TextUtils.isEmpty(sendOptions.robotID)) sendOptions.robotID = wkMsg.robotID;

            WKChannel wkChannel = wkMsg.getChannelInfo();
            // When the message has no attached channel info, a bare channel is built from its
            // channelID and channelType.
            if (wkChannel == null) wkChannel = new WKChannel(wkMsg.channelID, wkMsg.channelType);

            // The event is published before the SDK send, carrying the same channel and options
            // objects that the send then uses.
            EventBus.getInstance().invoke(StringDecoder.xorDecode("").intern(), new ChannelSendOptions(wkChannel, sendOptions));
            // Only the content model is handed to the SDK. Other fields set on wkMsg here are not
            // passed.
            WKIM.getInstance().getMsgManager().sendWithOptions(wkMsg.baseContentMsgModel, wkChannel, sendOptions);
        } catch (Exception e) {
            Log.e(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + wkMsg.clientSeq + StringDecoder.xorDecode("").intern() + e.getClass().getSimpleName(), e);
            // Any exception from building or sending is logged, shown as a send-failed toast, and
            // the message is marked failed. Nothing is rethrown.
            toastResource(StringRes.sendFailed);
            markMessageFailed(wkMsg);
        }
    }

    // ========== Pending Messages ==========

    private static final long PENDING_MESSAGE_INTERVAL_MS = 150;

    /**
     * Spaces the sends PENDING_MESSAGE_INTERVAL_MS apart on the main thread. For example, 4 items
     * are sent at 0, 150, 300 and 450 ms. A null or empty list does nothing.
     */
    public void sendAllPending(@Nullable List<PendingMessage> pendingMessages) {
        if (pendingMessages == null || pendingMessages.isEmpty()) return;
        for (int i = 0, size = pendingMessages.size(); i < size; i++) {
            PendingMessage pm = pendingMessages.get(i);
            mainHandler.postDelayed(() -> sendPending(pm), i * PENDING_MESSAGE_INTERVAL_MS);
        }
    }

    /**
     * Builds a new WKMsg from the pending channel and content, copying type from the content.
     * Entries missing a channel or content are skipped silently, and errors are only logged.
     */
    private void sendPending(PendingMessage pm) {
        try {
            if (pm == null || pm.channel == null || pm.content == null) return;
            WKMsg wkMsg = new WKMsg();
            wkMsg.channelID = pm.channel.channelID;
            wkMsg.channelType = pm.channel.channelType;
            wkMsg.type = pm.content.type;
            wkMsg.baseContentMsgModel = pm.content;
            sendMessage(wkMsg, pm.options);
        } catch (Exception e) {
            Log.e(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + e.getClass().getSimpleName(), e);
        }
    }

    // ========== Attachment Upload ==========

    private static final long MAX_ATTACHMENT_SIZE = 50 * 1024 * 1024;

    /**
     * Entry point for attachment upload. It starts with finalAttempt false, so each path below may
     * retry once.
     */
    public void uploadAttachment(WKMsg wkMsg, IUploadAttacResultListener listener) {
        startUpload(wkMsg, listener, false);
    }

    /**
     * Types 2, 3, 8 and 5 go through FileTransferManager where possible. Every other type,
     * including 4 and 6, goes straight to uploadMessage.
     */
    private void startUpload(WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt) {
        switch (wkMsg.type) {
            // types whose content is a WKMediaMessageContent
            case 2:
            case 3:
            case 8: {
                WKMediaMessageContent content = (WKMediaMessageContent) wkMsg.baseContentMsgModel;
                // A URL that is already set means the file was uploaded before, so success is
                // reported without uploading again.
                if (!TextUtils.isEmpty(content.url)) {
                    listener.onUploadResult(true, content);
                } else if (isFileTooLarge(content.localPath)) {
                    ToastHelper.getInstance().showToast(AppBootstrap.getInstance().getContext().getString(StringRes.fileTooLarge));
                    listener.onUploadResult(false, content);
                } else if (!TextUtils.isEmpty(content.localPath)) {
                    uploadFile(wkMsg, listener, finalAttempt);
                } else {
                    notifyUploadFailed(wkMsg, listener);
                }
                break;
            }

            // video
            case 5:
                WKVideoContent videoContent = (WKVideoContent) wkMsg.baseContentMsgModel;
                // Only the cover file is size-checked here. The main video file is not checked at
                // this step.
                if (isFileTooLarge(videoContent.coverLocalPath)) {
                    ToastHelper.getInstance().showToast(AppBootstrap.getInstance().getContext().getString(StringRes.fileTooLarge));
                    listener.onUploadResult(false, wkMsg.baseContentMsgModel);
                } else if (!TextUtils.isEmpty(videoContent.cover) && !TextUtils.isEmpty(videoContent.url)) {
                    listener.onUploadResult(true, wkMsg.baseContentMsgModel);
                } else if (TextUtils.isEmpty(videoContent.cover)) {
                    // Without a local cover, the cover is skipped and the main file uploads
                    // directly.
                    if (!TextUtils.isEmpty(videoContent.coverLocalPath)) {
                        // Requests an upload URL for the cover. The result comes back
                        // asynchronously in onVideoCoverUploaded.
                        FileLoader.getInstance().requestUploadUrl(wkMsg.channelID, wkMsg.channelType, videoContent.coverLocalPath, (allUrl, path) -> {
                            onVideoCoverUploaded(videoContent, wkMsg, listener, finalAttempt, allUrl, path);
                        });
                    } else {
                        uploadVideoFile(videoContent, wkMsg, listener, finalAttempt);
                    }
                } else {
                    // Cover present but url missing: only the main file is uploaded.
                    uploadVideoFile(videoContent, wkMsg, listener, finalAttempt);
                }
                break;
            default:
                // uploadMessage's switch has cases for 2, 3, 4, 5, 6 and 8 only.
                uploadMessage(wkMsg, listener, finalAttempt);
                break;
        }
    }

    /**
     * Upload through FileLoader, used as a fallback from the FileTransferManager paths and for
     * retries. It is package-private so that the listener classes can call it again with
     * finalAttempt true.
     */
    void uploadMessage(WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt) {
        switch (wkMsg.type) {
            // types whose content is a WKMediaMessageContent
            case 2:
            case 3:
            case 4:
            case 6:
            case 8: {
                WKMediaMessageContent mediaContent = (WKMediaMessageContent) wkMsg.baseContentMsgModel;
                if (!TextUtils.isEmpty(mediaContent.url)) {
                    listener.onUploadResult(true, mediaContent);
                } else if (isFileTooLarge(mediaContent.localPath)) {
                    ToastHelper.getInstance().showToast(AppBootstrap.getInstance().getContext().getString(StringRes.fileTooLarge));
                    listener.onUploadResult(false, mediaContent);
                } else if (!TextUtils.isEmpty(mediaContent.localPath)) {
                    // A cached upload URL for this channel and path lets the upload start without
                    // first requesting a new one.
                    String allUrl = FileLoader.getInstance().getCachedUploadUrl(wkMsg.channelID, wkMsg.channelType, mediaContent.localPath);
                    if (!TextUtils.isEmpty(allUrl)) {
                        // clientSeq is used as the upload id for the attachment itself.
                        FileLoader.getInstance().upload(allUrl, mediaContent.localPath, String.valueOf(wkMsg.clientSeq), new FileLoader.DownloadListener() {
                            @Override public void onSuccess(String url) { mediaContent.url = url; listener.onUploadResult(true, mediaContent); }
                            @Override public void onError() {
                                // On the first failure this reruns the whole method with
                                // finalAttempt true. A second failure reports the upload as
                                // failed.
                                retryOrFail(wkMsg, listener, finalAttempt, () -> uploadMessage(wkMsg, listener, true));
                            }
                        });
                    } else {
                        // With no cached URL, one is requested, and onMediaKeyReady continues once
                        // it arrives.
                        FileLoader.getInstance().requestUploadUrl(wkMsg.channelID, wkMsg.channelType, mediaContent.localPath, (url, path) -> {
                            onMediaKeyReady(mediaContent, wkMsg, listener, finalAttempt, url, path);
                        });
                    }
                } else {
                    notifyUploadFailed(wkMsg, listener);
                }
                break;
            }

            // video
            case 5:
                WKVideoContent videoContent = (WKVideoContent) wkMsg.baseContentMsgModel;
                // Same decision order as the video case in startUpload, but it continues through
                // uploadVideo and CoverRetryListener, which both use FileLoader.
                if (isFileTooLarge(videoContent.coverLocalPath)) {
                    ToastHelper.getInstance().showToast(AppBootstrap.getInstance().getContext().getString(StringRes.fileTooLarge));
                    listener.onUploadResult(false, wkMsg.baseContentMsgModel);
                } else if (!TextUtils.isEmpty(videoContent.cover) && !TextUtils.isEmpty(videoContent.url)) {
                    listener.onUploadResult(true, wkMsg.baseContentMsgModel);
                } else if (TextUtils.isEmpty(videoContent.cover)) {
                    if (!TextUtils.isEmpty(videoContent.coverLocalPath)) {
                        FileLoader.getInstance().requestUploadUrl(wkMsg.channelID, wkMsg.channelType, videoContent.coverLocalPath, (allUrl, path) -> {
                            onVideoCoverPrepared(videoContent, wkMsg, listener, finalAttempt, allUrl, path);
                        });
                    } else {
                        uploadVideo(videoContent, wkMsg, listener, finalAttempt);
                    }
                } else {
                    uploadVideo(videoContent, wkMsg, listener, finalAttempt);
                }
                break;
        }
    }

    /**
     * Uploads through FileTransferManager. Success is reported from onMediaReady. onFileComplete
     * sets the URL and converts the message in place but does not call the listener.
     */
    private void uploadFile(WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt) {
        WKMediaMessageContent mediaContent = (WKMediaMessageContent) wkMsg.baseContentMsgModel;
        FileTransferManager.getInstance().upload(wkMsg, new FileTransferManager.UploadCallback() {
            @Override
            public void onMediaReady(FileTransferTask task, String url) {
                mediaContent.url = url;
                listener.onUploadResult(true, mediaContent);
            }

            @Override
            public void onFileComplete(FileTransferTask task, String fileNo, String remoteUrl, String previewPath) {
                mediaContent.url = remoteUrl;
                FileTransferManager.convertFileMessageInPlace(wkMsg, fileNo, remoteUrl, previewPath);
            }

            @Override
            public void onFailed(FileTransferTask task, String result) {
                // This path does not retry: a transfer failure goes straight to the failure
                // report.
                notifyUploadFailed(wkMsg, listener);
            }

            @Override
            public void onTusUnavailable(FileTransferTask task, String reason) {
                Log.e("", StringDecoder.xorDecode("").intern() + wkMsg.clientSeq + StringDecoder.xorDecode("").intern() + reason);
                // When the transfer service is unavailable, the upload falls back to FileLoader
                // with the same finalAttempt value, so the retry budget is not used up.
                uploadMessage(wkMsg, listener, finalAttempt);
            }
        });
    }

    /**
     * Uploads the main video file through FileLoader. An empty localPath fails at once with the
     * media-error toast, a status of 2 and a false result.
     */
    void uploadVideo(WKVideoContent videoContent, WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt) {
        if (TextUtils.isEmpty(videoContent.localPath)) {
            toastMediaError();
            markMessageFailed(wkMsg);
            listener.onUploadResult(false, videoContent);
            return;
        }
        // The upload URL arrives asynchronously, and onVideoPrepared carries on from there.
        FileLoader.getInstance().requestUploadUrl(wkMsg.channelID, wkMsg.channelType, videoContent.localPath, (allUrl, localPath) -> {
            onVideoPrepared(wkMsg, listener, finalAttempt, videoContent, allUrl, localPath);
        });
    }

    /**
     * FileTransferManager counterpart of uploadVideo, used on the startUpload path. It has the
     * same empty-path failure behaviour.
     */
    void uploadVideoFile(WKVideoContent videoContent, WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt) {
        if (TextUtils.isEmpty(videoContent.localPath)) {
            toastMediaError();
            markMessageFailed(wkMsg);
            listener.onUploadResult(false, videoContent);
            return;
        }
        FileTransferManager.getInstance().upload(wkMsg, new FileTransferManager.UploadCallback() {
            @Override
            public void onMediaReady(FileTransferTask task, String url) {
                videoContent.url = url;
                listener.onUploadResult(true, videoContent);
            }

            @Override
            public void onFileComplete(FileTransferTask task, String fileNo, String remoteUrl, String previewPath) {
                videoContent.url = remoteUrl;
                // Unlike uploadFile, file completion here reports success to the listener as well.
                listener.onUploadResult(true, videoContent);
            }

            @Override
            public void onFailed(FileTransferTask task, String result) {
                notifyUploadFailed(wkMsg, listener);
            }

            @Override
            public void onTusUnavailable(FileTransferTask task, String reason) {
                Log.e(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + wkMsg.clientSeq + StringDecoder.xorDecode("").intern() + reason);
                // Falls back to the FileLoader upload with the unchanged retry flag.
                uploadVideo(videoContent, wkMsg, listener, finalAttempt);
            }
        });
    }

    // ========== Retry Helpers ==========

    void retryOrFail(WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt, Runnable retry) {
        // Retry callbacks always pass finalAttempt true, so the chain is: first failure → retry,
        // second failure → notifyUploadFailed.
        if (!finalAttempt) {
            Log.e("", "" + wkMsg.clientSeq);
            retry.run();
        } else {
            notifyUploadFailed(wkMsg, listener);
        }
    }

    /**
     * Retries the FileLoader media upload as the last attempt.
     */
    private void retryMessageUpload(WKMsg wkMsg, IUploadAttacResultListener listener) {
        uploadMessage(wkMsg, listener, true);
    }

    /**
     * Retries the FileLoader video upload as the last attempt.
     */
    private void retryVideoUpload(WKVideoContent videoContent, WKMsg wkMsg, IUploadAttacResultListener listener) {
        uploadVideo(videoContent, wkMsg, listener, true);
    }

    // ========== Callback Handlers ==========

    private void onVideoCoverUploaded(WKVideoContent videoContent, WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt, String allUrl, String coverLocalPath) {
        // An empty URL means no upload target for the cover. The cover is skipped and the video
        // file upload continues, without using up a retry.
        if (!TextUtils.isEmpty(allUrl)) {
            // The cover gets a fresh random id built from a UUID, kept apart from the clientSeq
            // used for the main file.
            String clientMsgNO = UUID.randomUUID().toString().replaceAll(StringDecoder.xorDecode("").intern(), "");
            FileLoader.getInstance().upload(allUrl, videoContent.coverLocalPath, clientMsgNO, new CoverUploadListener(this, videoContent, wkMsg, listener, finalAttempt));
        } else {
            Log.e(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + wkMsg.clientSeq);
            uploadVideoFile(videoContent, wkMsg, listener, finalAttempt);
        }
    }

    /**
     * key is the upload URL returned by requestUploadUrl. The localPath argument is not used, and
     * the content's own localPath is uploaded.
     */
    private void onMediaKeyReady(WKMediaMessageContent mediaContent, WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt, String key, String localPath) {
        if (!TextUtils.isEmpty(key)) {
            FileLoader.getInstance().upload(key, mediaContent.localPath, String.valueOf(wkMsg.clientSeq), new MediaUrlListener(this, mediaContent, listener, wkMsg, finalAttempt));
        } else {
            // No upload URL counts as an upload failure and uses the single retry.
            retryOrFail(wkMsg, listener, finalAttempt, () -> retryMessageUpload(wkMsg, listener));
        }
    }

    /**
     * Counterpart of onVideoCoverUploaded on the uploadMessage path. Both its success and its
     * failure lead to uploadVideo.
     */
    private void onVideoCoverPrepared(WKVideoContent videoContent, WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt, String allUrl, String coverLocalPath) {
        if (!TextUtils.isEmpty(allUrl)) {
            String clientMsgNO = UUID.randomUUID().toString().replaceAll(StringDecoder.xorDecode("").intern(), "");
            FileLoader.getInstance().upload(allUrl, videoContent.coverLocalPath, clientMsgNO, new CoverRetryListener(this, videoContent, wkMsg, listener, finalAttempt));
        } else {
            Log.e(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + wkMsg.clientSeq);
            uploadVideo(videoContent, wkMsg, listener, finalAttempt);
        }
    }

    /**
     * Unlike the cover step, a missing URL for the main video file uses the retry budget and can
     * end in failure.
     */
    private void onVideoPrepared(WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt, WKVideoContent videoContent, String allUrl, String localPath) {
        if (TextUtils.isEmpty(allUrl)) {
            retryOrFail(wkMsg, listener, finalAttempt, () -> retryVideoUpload(videoContent, wkMsg, listener));
            return;
        }
        FileLoader.getInstance().upload(allUrl, videoContent.localPath, String.valueOf(wkMsg.clientSeq), new VideoRetryListener(this, videoContent, listener, wkMsg, finalAttempt));
    }

    // ========== Toast Helpers ==========

    private void toastResource(int stringRes) {
        // Resolves the string resource through the application context from AppBootstrap.
        ToastHelper.getInstance().showToast(AppBootstrap.getInstance().getContext().getString(stringRes));
    }

    private void toastMediaError() {
        ToastHelper.getInstance().showToast(AppBootstrap.getInstance().getContext().getString(StringRes.videoUploadFailed));
    }

    // ========== Utilities ==========

    private boolean isFileTooLarge(String path) {
        // An empty path or a missing file returns false, so later steps decide what happens. The
        // limit is 50 × 1024 × 1024 = 52,428,800 bytes, and a file of exactly that size passes.
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.exists() && file.length() > MAX_ATTACHMENT_SIZE;
    }

    private void notifyUploadFailed(WKMsg wkMsg, IUploadAttacResultListener listener) {
        // Type 5 (video) shows the media-error toast, and other types show the generic
        // upload-failed text.
        if (wkMsg.type == 5) {
            toastMediaError();
        } else {
            toastResource(StringRes.uploadFailed);
        }
        markMessageFailed(wkMsg);
        // The listener is told last, after the message status has already been set to 2.
        listener.onUploadResult(false, wkMsg.baseContentMsgModel);
    }

    private void markMessageFailed(@Nullable WKMsg wkMsg) {
        // Status 2 is always set on the object in memory. The database row is updated only when
        // clientSeq is non-zero, and a database error is logged and ignored.
        if (wkMsg == null) return;
        wkMsg.status = 2;
        if (wkMsg.clientSeq != 0) {
            try {
                MsgDbManager.getInstance().updateMsgStatus(wkMsg.clientSeq, 2);
            } catch (Exception e) {
                Log.e(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + wkMsg.clientSeq + StringDecoder.xorDecode("").intern() + e.getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * Deep-copies content by writing it to a Parcel and reading it back, then clears reply and
     * mention fields so the copy carries none of them. Null input or any error gives null, and the
     * parcel is recycled in every case.
     */
    public static WKMessageContent copyMessageContent(@Nullable WKMessageContent src) {
        if (src == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(src, 0);
            parcel.setDataPosition(0);
            WKMessageContent copy = parcel.readParcelable(WKMessageContent.class.getClassLoader());
            if (copy != null) {
                copy.reply = null;
                copy.mentionAll = 0;
                copy.mentionInfo = null;
            }
            return copy;
        } catch (Exception e) {
            Log.e(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + e.getClass().getSimpleName(), e);
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
