/*
 * Handles the result of uploading a video's cover image on the path that begins in
 * MessageSender.uploadMessage, then moves on to the main video file through uploadVideo. The
 * sender, message, content, result listener and retry flag are captured at construction and passed
 * back unchanged, so the video step keeps the retry budget that the cover step started with.
 */
package app.chat.send;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.net.ud.FileLoader;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.interfaces.IUploadAttacResultListener;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

class CoverRetryListener implements FileLoader.DownloadListener {
    final MessageSender sender;
    final boolean finalAttempt;
    final WKMsg wkMsg;
    final IUploadAttacResultListener listener;
    final WKVideoContent videoContent;

    CoverRetryListener(MessageSender sender, WKVideoContent videoContent, WKMsg wkMsg, IUploadAttacResultListener listener, boolean finalAttempt) {
        this.sender = sender;
        this.videoContent = videoContent;
        this.wkMsg = wkMsg;
        this.listener = listener;
        this.finalAttempt = finalAttempt;
    }

    @Override
    public void onSuccess(String url) {
        // The cover URL is written into the shared content object before the video upload starts,
        // so the later result carries it.
        this.videoContent.cover = url;
        this.sender.uploadVideo(this.videoContent, this.wkMsg, this.listener, this.finalAttempt);
    }

    @Override
    public void onError() {
        // A failed cover is only logged. The message still goes on to the video file upload, with
        // cover left unset.
        Log.e(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern() + this.wkMsg.clientSeq);
        this.sender.uploadVideo(this.videoContent, this.wkMsg, this.listener, this.finalAttempt);
    }
}
