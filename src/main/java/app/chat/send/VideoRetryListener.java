/*
 * Handles the result of the FileLoader upload of a video's main file, started from
 * MessageSender.onVideoPrepared. On success the returned URL is stored on the video content and
 * the caller's listener gets a true result. On error the sender's retryOrFail either reruns
 * uploadVideo once or reports the failure, depending on the finalAttempt flag captured at
 * construction.
 */
package app.chat.send;

import com.chat.base.net.ud.FileLoader;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.interfaces.IUploadAttacResultListener;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

class VideoRetryListener implements FileLoader.DownloadListener {
    final MessageSender sender;
    final boolean finalAttempt;
    final WKMsg wkMsg;
    final IUploadAttacResultListener listener;
    final WKVideoContent videoContent;

    VideoRetryListener(MessageSender sender, WKVideoContent videoContent, IUploadAttacResultListener listener, WKMsg wkMsg, boolean finalAttempt) {
        this.sender = sender;
        this.videoContent = videoContent;
        this.listener = listener;
        this.wkMsg = wkMsg;
        this.finalAttempt = finalAttempt;
    }

    @Override
    public void onSuccess(String url) {
        // url is set before the callback, so the listener receives content that already carries
        // the remote address.
        this.videoContent.url = url;
        this.listener.onUploadResult(true, this.videoContent);
    }

    @Override
    public void onError() {
        WKMsg msg = this.wkMsg;
        IUploadAttacResultListener resultListener = this.listener;
        // If the flag is still false, the retry reruns the whole video step, including a new
        // upload-URL request, and not just the file transfer.
        this.sender.retryOrFail(msg, resultListener, this.finalAttempt, () -> retryUpload(this.videoContent, msg, resultListener));
    }

    private void retryUpload(WKVideoContent videoContent, WKMsg wkMsg, IUploadAttacResultListener listener) {
        // true marks this as the last attempt, so a further error reaches notifyUploadFailed.
        this.sender.uploadVideo(videoContent, wkMsg, listener, true);
    }
}
