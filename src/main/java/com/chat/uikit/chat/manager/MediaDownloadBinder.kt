/*
 * Ties a media download task to a circular progress view and builds speed, remaining-time and size
 * text for it. bind looks the task up by the message's clientMsgNO and hides the view if there is
 * no task or the task has ended. Otherwise it shows the current state, registers a manager
 * listener keyed by clientSeq, and sends taps to handleTap. The view's tag holds the bound
 * message's clientSeq, so listener updates only reach the view while it still shows that message.
 */
package com.chat.uikit.chat.manager

import android.content.Context
import android.graphics.Color
import android.view.View

import apkmanager.stringen.v1.StringDecoder

import com.chat.base.net.ud.MediaDownloadManager
import com.chat.base.net.ud.MediaDownloadTask
import com.chat.base.views.TusCircularProgressView
import com.xinbida.wukongim.entity.WKMsg

import app.ids.StringRes

/**
 * 媒体下载进度条绑定器。
 * 与 [TusProgressBinder] 逻辑一致，通过 [MediaDownloadTask] 驱动 TusCircularProgressView，
 * 处理状态监听与点击暂停/继续。
 */
object MediaDownloadBinder {

    /**
     * 绑定媒体下载任务到指定进度条视图。
     *
     * @param ringView      进度条视图
     * @param wkMsg         消息对象
     * @param progressColor 进度环颜色
     * @param onStateChanged 任务状态变化回调（可选）
     */
    fun bind(
        ringView: TusCircularProgressView,
        wkMsg: WKMsg,
        progressColor: Int = Color.WHITE,
        onStateChanged: ((MediaDownloadTask) -> Unit)? = null
    ) {
        // The lookup uses clientMsgNO, while the tag and listener below use clientSeq.
        val task = getTask(wkMsg)
        // Null, completed and cancelled tasks all hide the ring. The view then shows nothing for a
        // message with no active download.
        if (task == null || !isActive(task)) {
            ringView.visibility = View.GONE
            return
        }

        // The listener checks this tag, so if the view is later bound to another message, updates
        // for this one are ignored.
        ringView.tag = wkMsg.clientSeq
        ringView.setProgressColor(progressColor)
        // The download state goes through toRingState before reaching the view.
        ringView.setState(task.state.toRingState(), task.progress)
        ringView.visibility = View.VISIBLE
        // Fires once right away with the current task, so the caller can sync before any listener
        // update arrives.
        onStateChanged?.invoke(task)

        MediaDownloadManager.getInstance().addStateListener(
            wkMsg.clientSeq
        ) { t ->
            if (ringView.tag == wkMsg.clientSeq && t.taskId == task.taskId) {
                ringView.setState(t.state.toRingState(), t.progress)
                onStateChanged?.invoke(t)
            }
        }

        // handleTap looks the task up again on each tap, so it acts on the live state, not on the
        // task captured here.
        ringView.setOnTusProgressClickListener { handleTap(wkMsg) }
    }

    /** 获取消息对应的下载任务。 */
    fun getTask(wkMsg: WKMsg): MediaDownloadTask? {
        return MediaDownloadManager.getInstance().getTaskByClientMsgNo(wkMsg.clientMsgNO)
    }

    /** 处理进度环点击：下载中/重试中/校验中→暂停，暂停/失败→续传。 */
    fun handleTap(wkMsg: WKMsg) {
        // If the message has no task, the tap does nothing.
        val task = getTask(wkMsg) ?: return
        // For example, a DOWNLOADING task is paused and a FAILED one is resumed. States not listed
        // here are ignored.
        when (task.state) {
            MediaDownloadTask.State.DOWNLOADING,
            MediaDownloadTask.State.VERIFYING,
            MediaDownloadTask.State.RETRYING -> MediaDownloadManager.getInstance().pause(task.taskId)
            MediaDownloadTask.State.PAUSED,
            MediaDownloadTask.State.FAILED -> MediaDownloadManager.getInstance().resume(task.taskId)
            else -> {}
        }
    }

    /** 判断任务是否仍需要显示 UI。 */
    fun isActive(task: MediaDownloadTask?): Boolean {
        // PAUSED and FAILED count as active, so the ring stays visible and can be tapped to
        // resume.
        return task != null && task.state != MediaDownloadTask.State.COMPLETED &&
            task.state != MediaDownloadTask.State.CANCELLED
    }

    /**
     * 返回速度与剩余时间文本。
     *
     * 若无有效速度数据则返回 null。
     */
    fun speedEtaText(context: Context, task: MediaDownloadTask): String? {
        val mgr = MediaDownloadManager.getInstance()
        val bps = mgr.getSpeedBps(task.taskId)
        // Zero or negative speed means there is no usable sample. Returning null lets callers show
        // no text.
        if (bps <= 0) return null
        val eta = mgr.getEtaSeconds(task.taskId)
        val speed = StringDecoder._se_v1("").intern() + formatSpeed(bps)
        // A negative ETA drops the remaining-time part and leaves only the speed.
        return if (eta >= 0) speed + "" + context.getString(StringRes.download_eta, formatEta(eta)) else speed
    }

    /** 将秒数格式化为剩余时间文本。 */
    private fun formatEta(seconds: Long): String = when {
        seconds < 60 -> "$seconds${StringDecoder._se_v1("").intern()}"
        // Under an hour, the value splits into minutes and seconds, so 125 gives 2 and 5. From an
        // hour up, 3725 gives 1 hour and 2 minutes, and the seconds are dropped.
        seconds < 3600 -> "${seconds / 60}${StringDecoder._se_v1("").intern()}${seconds % 60}${StringDecoder._se_v1("").intern()}"
        else -> "${seconds / 3600}${StringDecoder._se_v1("").intern()}${(seconds % 3600) / 60}${StringDecoder._se_v1("").intern()}"
    }

    /** 格式化下载速度，按大小选择单位。 */
    private fun formatSpeed(bytesPerSecond: Long): String {
        return when {
            bytesPerSecond < 1024 -> "$bytesPerSecond${StringDecoder._se_v1("").intern()}"
            // Values from 1024 up to 1 MiB are divided by 1024 as a float before formatting, so
            // 2048 passes 2.0.
            bytesPerSecond < 1024 * 1024 -> StringDecoder._se_v1("").intern().format(bytesPerSecond / 1024f)
            else -> StringDecoder._se_v1("").intern().format(bytesPerSecond / 1024f / 1024f)
        }
    }

    /** 格式化文件大小，按 1024 进制选择单位。 */
    fun formatSize(bytes: Long): String {
        return when {
            // Uses the same 1024 steps as formatSpeed plus a GiB tier. For example, 1536 bytes
            // passes 1.5 to the KiB pattern.
            bytes < 1024 -> "$bytes${StringDecoder._se_v1("").intern()}"
            bytes < 1024 * 1024 -> StringDecoder._se_v1("").intern().format(bytes / 1024f)
            bytes < 1024 * 1024 * 1024 -> StringDecoder._se_v1("").intern().format(bytes / 1024f / 1024f)
            else -> StringDecoder._se_v1("").intern().format(bytes / 1024f / 1024f / 1024f)
        }
    }
}
