/*
 * Handles the result of a FileLoader upload of a media attachment that was started from
 * MessageSender.onMediaKeyReady. On success, the returned URL is written into the shared content
 * object and the caller's listener is told the upload worked. On error, the sender's retryOrFail
 * decides whether one more attempt is made, using the finalAttempt flag captured at construction.
 */
package app.chat.send;

import com.chat.base.net.ud.FileLoader;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.interfaces.IUploadAttacResultListener;
import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;

class MediaUrlListener implements FileLoader.DownloadListener {
    final MessageSender sender;
    final boolean finalAttempt;
    final WKMsg wkMsg;
    final IUploadAttacResultListener listener;
    final WKMediaMessageContent mediaContent;

    MediaUrlListener(MessageSender sender, WKMediaMessageContent mediaContent, IUploadAttacResultListener listener, WKMsg wkMsg, boolean finalAttempt) {
        this.sender = sender;
        this.mediaContent = mediaContent;
        this.listener = listener;
        this.wkMsg = wkMsg;
        this.finalAttempt = finalAttempt;
    }

    @Override
    public void onSuccess(String url) {
        this.mediaContent.url = url;
        this.listener.onUploadResult(true, this.mediaContent);
    }

    @Override
    public void onError() {
        WKMsg msg = this.wkMsg;
        IUploadAttacResultListener resultListener = this.listener;
        // When finalAttempt is false, this reruns uploadMessage with the flag set to true. A
        // second failure therefore ends in notifyUploadFailed instead of repeating.
        this.sender.retryOrFail(msg, resultListener, this.finalAttempt, () -> retryUpload(msg, resultListener));
    }

    private void retryUpload(WKMsg wkMsg, IUploadAttacResultListener listener) {
        // Passing true here is what limits the chain to one retry.
        this.sender.uploadMessage(wkMsg, listener, true);
    }
}
