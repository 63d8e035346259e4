/*
 * Renders a chat video message as a cover image, a duration label, a circular progress ring and an
 * overlay of status text with pause, resume, retry and cancel buttons. createView inflates the
 * layout. bindContent loads the cover, attaches the ring to whichever transfer is active (upload
 * is checked before download), then calls refreshVideoState, which drives updateProgressViews.
 * refreshContent repeats the state refresh without reloading the cover. Transfer state is not
 * cached here: methods re-read the upload and download tasks for the message from
 * TusProgressBinder and MediaDownloadBinder on each call. Taps go through handleVideoTap, which
 * tries upload handling, resend, playback, download handling and a new download, in that order.
 */
package app.chat.calls

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import apkmanager.stringen.v1.StringDecoder
import model.ChatItem
import app.chat.send.MessageSender
import app.ids.LayoutIds
import app.ids.StringRes
import app.ids.ViewIds
import app.util3.ToastHelper
import com.bumptech.glide.Glide
import com.chat.base.config.UrlHelper
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.net.ud.FileTransferTask
import com.chat.base.net.ud.MediaDownloadManager
import com.chat.base.net.ud.MediaDownloadTask
import com.chat.base.views.TusCircularProgressView
import com.chat.uikit.chat.manager.MediaDownloadBinder
import com.chat.uikit.chat.manager.TusProgressBinder
import com.chat.uikit.chat.video.VideoPlayerActivity
import com.google.android.material.button.MaterialButton
import com.xinbida.wukongim.entity.WKMsg
import com.xinbida.wukongim.msgmodel.WKVideoContent
import java.io.File

/**
 * 视频消息 Provider
 *
 * 进度通过 [MediaDownloadBinder] 和 [TusProgressBinder] 绑定到 TusCircularProgressView。
 *
 * 点击行为：
 * - 上传任务进行中：交给 TusProgressBinder 处理
 * - 发送失败的发送方：重新发送
 * - 已有本地文件：播放视频
 * - 下载任务进行中：交给 MediaDownloadBinder 处理
 * - 无本地文件且无进行中任务：启动下载
 */
class VideoMsgItemProvider : WKChatBaseProvider() {

    /**
     * attachToRoot is false, so parentView only supplies layout params and the caller adds the
     * returned view.
     */
    override fun createView(parentView: ViewGroup, itemType: WKChatIteMsgFromType): View {
        return LayoutInflater.from(context).inflate(LayoutIds.videoContent, parentView, false)
    }

    /**
     * super runs first so the base metadata is bound before the bubble is applied; a layout
     * without contentLayout just skips the bubble.
     */
    override fun bindMeta(position: Int, parentView: View, data: ChatItem, itemType: WKChatIteMsgFromType) {
        super.bindMeta(position, parentView, data, itemType)
        val rootView = parentView.findViewById<LinearLayout>(ViewIds.contentLayout) ?: return
        applyBubble(rootView, data)
    }


    override fun bindContent(position: Int, parentView: View, data: ChatItem, itemType: WKChatIteMsgFromType) {
        val msg = data.wkMsg
        // Non-video content returns before any view is touched, so the row keeps whatever it
        // showed before.
        val model = msg.baseContentMsgModel as? WKVideoContent ?: return
        val rootView = parentView.findViewById<LinearLayout>(ViewIds.contentLayout) ?: return
        // These !! lookups make a layout missing the cover or duration view throw, while a missing
        // contentLayout only returns.
        val ivCover = rootView.findViewById<ImageView>(ViewIds.videoCover)!!
        val tvDuration = rootView.findViewById<TextView>(ViewIds.videoDuration)!!

        // 封面加载：本地优先
        val videoFile = if (!android.text.TextUtils.isEmpty(model.localPath)) File(model.localPath) else null
        // Cover source order: an existing, non-empty local video file is passed to Glide first,
        // then the local cover file, then the resolved remote cover URL.
        when {
            videoFile != null && videoFile.exists() && videoFile.length() > 0 -> {
                Glide.with(context).load(videoFile).into(ivCover)
            }
            // This branch is taken whenever coverLocalPath is non-empty, even if that file is
            // gone; only then does it fall back to the remote cover, and with no cover either,
            // nothing is loaded.
            !android.text.TextUtils.isEmpty(model.coverLocalPath) -> {
                val coverFile = File(model.coverLocalPath)
                if (coverFile.exists()) {
                    Glide.with(context).load(coverFile).into(ivCover)
                } else if (!android.text.TextUtils.isEmpty(model.cover)) {
                    Glide.with(context).load(UrlHelper.resolveUrl(model.cover)).into(ivCover)
                }
            }

            !android.text.TextUtils.isEmpty(model.cover) -> {
                Glide.with(context).load(UrlHelper.resolveUrl(model.cover)).into(ivCover)
            }
        }

        // 时长显示
        val dur = model.second
        // Non-positive durations clear the text and remove the label from layout rather than
        // showing 0:00.
        tvDuration.text = if (dur > 0) formatDuration(dur) else ""
        tvDuration.visibility = if (dur > 0) View.VISIBLE else View.GONE

        // Only SEND counts as the sender; every other item type gets receiver behaviour for resend
        // and failure text.
        val isSend = (itemType == WKChatIteMsgFromType.SEND)

        // 绑定 TusCircularProgressView（统一进度展示）
        val circularProgress = rootView.findViewById<TusCircularProgressView>(ViewIds.circularProgress)!!

        // Both tasks are read up front so that upload can take priority: when both are active,
        // only the upload is bound to the ring.
        val uploadTask = TusProgressBinder.getTask(msg)
        val downloadTask = MediaDownloadBinder.getTask(msg)

        // 绑定活跃任务
        if (TusProgressBinder.isActive(uploadTask)) {
            // The callback ignores the task it receives and just refreshes from the binders again.
            TusProgressBinder.bind(circularProgress, msg) { task ->
                onUploadDone(rootView, msg, isSend, task)
            }
        } else if (MediaDownloadBinder.isActive(downloadTask)) {
            MediaDownloadBinder.bind(circularProgress, msg) { task ->
                onDownloadStateChanged(rootView, msg, isSend, task)
            }
        } else {
            // 无活跃任务 — 隐藏圆环
            circularProgress.visibility = View.GONE
        }

        // 刷新状态（播放按钮和进度覆盖层）
        refreshVideoState(rootView, msg, isSend)

        // 点击事件
        rootView.setOnClickListener { view ->
            onVideoItemClick(msg, model, rootView, isSend, view)
        }
    }

    /**
     * Lighter path than bindContent: it leaves the cover, the duration and the click listener
     * alone and only updates transfer state.
     */
    override fun refreshContent(data: ChatItem, parentView: View, itemType: WKChatIteMsgFromType) {
        super.refreshContent(data, parentView, itemType)
        val msg = data.wkMsg ?: return
        if (msg.baseContentMsgModel as? WKVideoContent == null) return
        val rootView = parentView.findViewById<LinearLayout>(ViewIds.contentLayout) ?: return
        val isSend = (itemType == WKChatIteMsgFromType.SEND)

        // 上传中：只刷新状态
        if (TusProgressBinder.isActive(TusProgressBinder.getTask(msg))) {
            refreshVideoState(rootView, msg, isSend)
            return
        }

        // 下载中：重新绑定圆环
        if (MediaDownloadBinder.isActive(MediaDownloadBinder.getTask(msg))) {
            // The ring lookup is optional here; if it is missing, binding is skipped but the
            // overlay is still refreshed.
            val circularProgress = rootView.findViewById<TusCircularProgressView>(ViewIds.circularProgress)
            circularProgress?.let {
                MediaDownloadBinder.bind(it, msg) { task ->
                    onDownloadStateChanged(rootView, msg, isSend, task)
                }
            }
            refreshVideoState(rootView, msg, isSend)
            return
        }

        // With no active task the ring's visibility is left as it was; only the play icon and
        // overlay are updated.
        refreshVideoState(rootView, msg, isSend)
    }

    // ========== 刷新逻辑 ==========

    private fun refreshVideoState(rootView: LinearLayout, msg: WKMsg, isSend: Boolean) {
        // The play icon is optional; when present it is hidden while either binder reports an
        // active task.
        val ivPlay = rootView.findViewById<ImageView>(ViewIds.playIcon)

        val uploadTask = TusProgressBinder.getTask(msg)
        val downloadTask = MediaDownloadBinder.getTask(msg)
        val isUploading = TusProgressBinder.isActive(uploadTask)
        val isDownloading = MediaDownloadBinder.isActive(downloadTask)

        // 播放按钮：有任何活跃任务时隐藏
        if (ivPlay != null) {
            ivPlay.visibility = if (isUploading || isDownloading) View.GONE else View.VISIBLE
        }

        // 更新进度覆盖层
        updateProgressViews(rootView, msg, isSend)
    }

    /**
     * 统一管理进度覆盖层 View 的状态切换。
     *
     * 对于上传：使用 [TusProgressBinder] 判断是否活跃。
     * 对于下载：使用 [MediaDownloadBinder] 判断是否活跃。
     */
    private fun updateProgressViews(rootView: LinearLayout, msg: WKMsg, isSend: Boolean) {
        val tvUploadStatus = rootView.findViewById<TextView>(ViewIds.uploadStatus)
        val layoutStats = rootView.findViewById<LinearLayout>(ViewIds.statsLayout)
        val tvStatusText = rootView.findViewById<TextView>(ViewIds.statusText)
        val tvProgressPercent = rootView.findViewById<TextView>(ViewIds.progressPercent)
        val tvSpeed = rootView.findViewById<TextView>(ViewIds.speedText)
        val layoutActions = rootView.findViewById<LinearLayout>(ViewIds.actionsLayout)
        val btnPause = rootView.findViewById<MaterialButton>(ViewIds.pauseButton)
        val btnResume = rootView.findViewById<MaterialButton>(ViewIds.resumeButton)
        val btnRetry = rootView.findViewById<MaterialButton>(ViewIds.retryButton)
        val btnCancel = rootView.findViewById<MaterialButton>(ViewIds.cancelButton)

        // All ten overlay views must exist; if any one is missing, the whole overlay update is
        // skipped.
        if (tvUploadStatus == null || layoutStats == null || tvStatusText == null || tvProgressPercent == null
            || tvSpeed == null || layoutActions == null
            || btnPause == null || btnResume == null || btnRetry == null || btnCancel == null
        ) return

        // 检查上传任务（通过 TusProgressBinder）
        val uploadTask = TusProgressBinder.getTask(msg)
        // Upload wins over download: the download overlay and buttons are hidden and only the
        // binder's upload status text is shown.
        if (TusProgressBinder.isActive(uploadTask)) {
            // 上传中：隐藏下载覆盖层，显示上传状态文本
            layoutStats.visibility = View.GONE
            tvSpeed.visibility = View.GONE
            layoutActions.visibility = View.GONE
            tvUploadStatus.visibility = View.VISIBLE
            // The !! assumes isActive is true only for an existing task.
            tvUploadStatus.text = TusProgressBinder.statusText(context, uploadTask!!)
            return
        }

        // 检查下载任务（通过 MediaDownloadBinder）
        val downloadTask = MediaDownloadBinder.getTask(msg)

        // 本地文件（状态文本判断用）
        val localVideoFile = getLocalVideoFile(msg)

        // 非进行中状态
        if (downloadTask == null ||
            downloadTask.state == MediaDownloadTask.State.COMPLETED ||
            downloadTask.state == MediaDownloadTask.State.CANCELLED) {
            // Idle case, meaning no task, or one that has completed or been cancelled. The text is
            // chosen in this order: sender with status 2 gives send failed, sender with status 0
            // gives unavailable, any local file gives downloaded, and anything else gives not
            // downloaded. For example, a receiver with a cancelled task and no file sees not
            // downloaded.
            layoutStats.visibility = View.GONE
            tvSpeed.visibility = View.GONE
            layoutActions.visibility = View.GONE
            tvUploadStatus.visibility = View.VISIBLE
            tvUploadStatus.text = context.getString(
                when {
                    isSend && msg.status == 2 -> StringRes.videoSendFailed
                    isSend && msg.status == 0 -> StringRes.videoUnavailable
                    // Both the downloaded-file location and the message's localPath count as
                    // having the video.
                    localVideoFile != null || hasLocalVideo(msg) -> StringRes.videoDownloaded
                    else -> StringRes.videoNotDownloaded
                }
            )
            return
        }

        // 隐藏上传状态文本和所有按钮
        tvUploadStatus.visibility = View.GONE
        btnPause.visibility = View.GONE
        btnResume.visibility = View.GONE
        btnRetry.visibility = View.GONE
        btnCancel.visibility = View.GONE

        // When the size is known, confirmed bytes and total size are joined with a decoded
        // literal; with a size of 0 or less, only the confirmed bytes are shown through the
        // downloadedSize resource.
        val totalStr = if (downloadTask.fileSize > 0) {
            "${MediaDownloadBinder.formatSize(downloadTask.confirmedBytes)}${StringDecoder._se_v1("").intern()}${MediaDownloadBinder.formatSize(downloadTask.fileSize)}"
        } else {
            context.getString(StringRes.downloadedSize, MediaDownloadBinder.formatSize(downloadTask.confirmedBytes))
        }

        // The button sets per state are: PENDING shows cancel only, DOWNLOADING shows pause and
        // cancel, PAUSED shows resume and cancel, FAILED shows retry and cancel, and VERIFYING and
        // RETRYING show pause and cancel with a fixed text in the speed slot.
        when (downloadTask.state) {
            MediaDownloadTask.State.PENDING -> {
                tvStatusText.text = totalStr
                // The percent label is the task's progress value followed by a decoded suffix.
                tvProgressPercent.text = "${downloadTask.progress}${StringDecoder._se_v1("").intern()}"
                layoutStats.visibility = View.VISIBLE
                tvSpeed.visibility = View.GONE
                btnCancel.visibility = View.VISIBLE
                layoutActions.visibility = View.VISIBLE
            }
            MediaDownloadTask.State.DOWNLOADING -> {
                tvStatusText.text = totalStr
                tvProgressPercent.text = "${downloadTask.progress}${StringDecoder._se_v1("").intern()}"
                layoutStats.visibility = View.VISIBLE
                // The speed/ETA line appears only when the binder can produce one; a null result
                // hides it.
                val speedEta = MediaDownloadBinder.speedEtaText(context, downloadTask)
                if (speedEta != null) {
                    tvSpeed.text = speedEta
                    tvSpeed.visibility = View.VISIBLE
                } else {
                    tvSpeed.visibility = View.GONE
                }
                btnPause.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
                layoutActions.visibility = View.VISIBLE
            }
            MediaDownloadTask.State.PAUSED -> {
                // Paused text is the paused label, a decoded literal, then the same size text as
                // the other states.
                tvStatusText.text = "${context.getString(StringRes.downloadPaused)}${StringDecoder._se_v1("").intern()}$totalStr"
                tvProgressPercent.text = "${downloadTask.progress}${StringDecoder._se_v1("").intern()}"
                layoutStats.visibility = View.VISIBLE
                tvSpeed.visibility = View.GONE
                btnResume.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
                layoutActions.visibility = View.VISIBLE
            }
            MediaDownloadTask.State.FAILED -> {
                // The task's own error message takes precedence; the generic failed text is used
                // only when it is null.
                tvStatusText.text = downloadTask.errorMsg ?: context.getString(StringRes.downloadFailed)
                tvProgressPercent.text = "${downloadTask.progress}${StringDecoder._se_v1("").intern()}"
                layoutStats.visibility = View.VISIBLE
                tvSpeed.visibility = View.GONE
                btnRetry.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
                layoutActions.visibility = View.VISIBLE
            }
            MediaDownloadTask.State.VERIFYING -> {
                tvStatusText.text = totalStr
                tvProgressPercent.text = "${downloadTask.progress}${StringDecoder._se_v1("").intern()}"
                layoutStats.visibility = View.VISIBLE
                tvSpeed.text = context.getString(StringRes.downloadVerifying)
                tvSpeed.visibility = View.VISIBLE
                btnPause.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
                layoutActions.visibility = View.VISIBLE
            }
            MediaDownloadTask.State.RETRYING -> {
                tvStatusText.text = totalStr
                tvProgressPercent.text = "${downloadTask.progress}${StringDecoder._se_v1("").intern()}"
                layoutStats.visibility = View.VISIBLE
                tvSpeed.text = context.getString(StringRes.downloadRetrying)
                tvSpeed.visibility = View.VISIBLE
                btnPause.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
                layoutActions.visibility = View.VISIBLE
            }
            else -> {
                // For any other state the overlay is hidden; the upload status text was already
                // hidden above, so nothing is shown.
                layoutStats.visibility = View.GONE
                tvSpeed.visibility = View.GONE
                layoutActions.visibility = View.GONE
            }
        }

        // 按钮监听
        btnPause.setOnClickListener { onPauseClick(msg, it) }
        btnResume.setOnClickListener { onResumeClick(msg, it) }
        btnRetry.setOnClickListener { onRetryClick(msg, it) }
        btnCancel.setOnClickListener { onCancelClick(msg, rootView, isSend, it) }
    }

    // ========== 回调 ==========

    private fun onUploadDone(rootView: LinearLayout, msg: WKMsg, isSend: Boolean, task: FileTransferTask) {
        refreshVideoState(rootView, msg, isSend)
    }

    private fun onDownloadStateChanged(rootView: LinearLayout, msg: WKMsg, isSend: Boolean, task: MediaDownloadTask) {
        refreshVideoState(rootView, msg, isSend)
    }

    // ========== 下载控制回调 ==========

    private fun onPauseClick(msg: WKMsg, view: View) {
        // The task is looked up again at click time; if it is gone, the click does nothing.
        val task = MediaDownloadBinder.getTask(msg) ?: return
        MediaDownloadManager.getInstance().pause(task.taskId)
    }

    private fun onResumeClick(msg: WKMsg, view: View) {
        val task = MediaDownloadBinder.getTask(msg) ?: return
        MediaDownloadManager.getInstance().resume(task.taskId)
    }

    private fun onRetryClick(msg: WKMsg, view: View) {
        val task = MediaDownloadBinder.getTask(msg) ?: return
        MediaDownloadManager.getInstance().retry(task.taskId)
    }

    /**
     * The toast appears only when a task existed, but the views are refreshed either way.
     */
    private fun onCancelClick(msg: WKMsg, rootView: LinearLayout, isSend: Boolean, view: View) {
        val task = MediaDownloadBinder.getTask(msg)
        if (task != null) {
            MediaDownloadManager.getInstance().cancel(task.taskId)
            ToastHelper.getInstance().showToast(context.getString(StringRes.downloadCanceled))
        }
        refreshVideoState(rootView, msg, isSend)
    }

    // ========== 点击事件 ==========

    private fun onVideoItemClick(msg: WKMsg, model: WKVideoContent, rootView: LinearLayout, isSend: Boolean, view: View) {
        handleVideoTap(msg, model, rootView, isSend)
    }

    /**
     * tap 行为：按任务状态分发
     *
     * 上传任务进行中 → 交给 TusProgressBinder
     * 发送失败 → 重新发送
     * 有本地文件 → 播放
     * 下载任务进行中 → 交给 MediaDownloadBinder
     * 无本地文件且无任务 → 启动下载
     */
    private fun handleVideoTap(msg: WKMsg, model: WKVideoContent, rootView: LinearLayout, isSend: Boolean) {
        // 优先委托给 TusProgressBinder（处理上传逻辑）
        val tusUploadTask = TusProgressBinder.getTask(msg)
        // Taps during an active upload go to the binder and never play or download.
        if (TusProgressBinder.isActive(tusUploadTask)) {
            TusProgressBinder.handleTap(msg)
            refreshVideoState(rootView, msg, isSend)
            return
        }

        // 发送方发送失败 → 重新发送
        if (isSend && msg.status == 2) {
            MessageSender.getInstance().sendDeduplicated(msg)
            refreshVideoState(rootView, msg, isSend)
            return
        }

        // 检查本地文件
        val localFile = getLocalVideoFile(msg)
        if (localFile != null) {
            openVideoPlayer(localFile.absolutePath)
            return
        }

        // 检查 localPath
        if (!android.text.TextUtils.isEmpty(model.localPath)) {
            val file = File(model.localPath)
            if (file.exists() && file.length() > 0) {
                openVideoPlayer(file.absolutePath)
                return
            }
        }

        // 检查下载任务状态（通过 Binder）
        val downloadTask = MediaDownloadBinder.getTask(msg)
        // An active download is handed to the binder instead of starting a second one.
        if (MediaDownloadBinder.isActive(downloadTask)) {
            MediaDownloadBinder.handleTap(msg)
            refreshVideoState(rootView, msg, isSend)
            return
        }

        // 无本地文件且无进行中任务 → 启动下载
        val videoUrl = model.url
        // With no URL there is nothing to fetch, so the user gets the unavailable toast.
        if (android.text.TextUtils.isEmpty(videoUrl)) {
            ToastHelper.getInstance().showToast(context.getString(StringRes.videoUnavailable))
            return
        }

        val url = UrlHelper.resolveUrl(videoUrl)
        // The file name is derived from clientMsgNO the same way getLocalVideoFile derives it, so
        // the finished download is found as a local file on the next tap.
        val fileName = MediaDownloadManager.videoFileName(msg.clientMsgNO)
        MediaDownloadManager.getInstance().download(url, msg, fileName, null, null)

        // 绑定 UI（通过 Binder）
        val circularProgress = rootView.findViewById<TusCircularProgressView>(ViewIds.circularProgress)
        // The ring is bound right after the download starts, so progress shows without waiting for
        // a later refreshContent.
        circularProgress?.let {
            MediaDownloadBinder.bind(it, msg) { task ->
                onDownloadStateChanged(rootView, msg, isSend, task)
            }
        }
        refreshVideoState(rootView, msg, isSend)
    }

    // ========== 工具方法 ==========

    private fun getLocalVideoFile(msg: WKMsg): File? {
        // This must use the same naming as the download call in handleVideoTap, or finished
        // downloads would never be found.
        val fileName = MediaDownloadManager.videoFileName(msg.clientMsgNO)
        return MediaDownloadManager.getDownloadedFile(context, fileName)
    }

    private fun hasLocalVideo(msg: WKMsg): Boolean {
        // Returns false for non-video content, an empty localPath, a missing file or a zero-length
        // file.
        val model = msg.baseContentMsgModel as? WKVideoContent ?: return false
        if (android.text.TextUtils.isEmpty(model.localPath)) return false
        val file = File(model.localPath)
        return file.exists() && file.length() > 0
    }

    private fun openVideoPlayer(filePath: String) {
        val intent = Intent(context, VideoPlayerActivity::class.java)
        // The path goes under a decoded extra key, so this key must match what VideoPlayerActivity
        // reads.
        intent.putExtra(StringDecoder._se_v1("").intern(), filePath)
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Minutes are not capped and no hours are shown: 125 gives "2:05", and 3725 gives "62:05".
     */
    private fun formatDuration(seconds: Long): String {
        val min = seconds / 60
        val sec = seconds % 60
        return String.format("%d:%02d", min, sec)
    }

    override val itemViewType: Int
        get() = 5
}
