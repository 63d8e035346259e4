/*
 * Ties a file upload task, found by the message's clientSeq, to a circular progress view and
 * builds status text for it. bind hides the view when the task is missing, completed or cancelled.
 * Otherwise it shows the state and progress, registers a FileTransferManager listener under
 * clientSeq, and routes taps to handleTap. The view's tag records which message it currently
 * shows, and listener updates apply only while the tag and task id still match. handleTap pauses
 * or resumes through the manager, and statusText maps each state to a string resource or a
 * progress-and-speed line.
 */
package com.chat.uikit.chat.manager

import android.content.Context
import android.graphics.Color
import android.view.View

import apkmanager.stringen.v1.StringDecoder

import com.chat.base.net.ud.FileTransferManager
import com.chat.base.net.ud.FileTransferTask
import com.chat.base.views.TusCircularProgressView
import com.xinbida.wukongim.entity.WKMsg

import app.ids.StringRes

/**
 * TUS 上传进度条绑定器。
 *
 * 将文件上传任务绑定到进度环视图，处理状态监听与点击暂停/继续。
 */
object TusProgressBinder {

    /**
     * 绑定上传任务到指定进度条视图。
     *
     * @param tusView       进度条视图
     * @param wkMsg         消息对象
     * @param progressColor 进度环颜色
     * @param onStateChanged 任务状态变化回调（可选）
     */
    fun bind(
        tusView: TusCircularProgressView,
        wkMsg: WKMsg,
        progressColor: Int = Color.WHITE,
        onStateChanged: ((FileTransferTask) -> Unit)? = null
    ) {
        // Both the lookup and the listener use clientSeq.
        val task = getTask(wkMsg)
        // A missing task and an ended task are treated the same: the ring is hidden.
        if (task == null || !isActive(task)) {
            tusView.visibility = View.GONE
            return
        }

        // Updates from the listener are filtered against this tag, so a view rebound to another
        // message ignores this task.
        tusView.tag = wkMsg.clientSeq
        tusView.setProgressColor(progressColor)
        // Unlike the download binder, the upload state is passed to the view without conversion.
        tusView.setState(task.state, task.progress)
        tusView.visibility = View.VISIBLE
        // Runs once with the current task before any listener callback, so the caller's UI starts
        // in sync.
        onStateChanged?.invoke(task)

        FileTransferManager.getInstance().addStateListener(
            wkMsg.clientSeq
        ) { t ->
            if (tusView.tag == wkMsg.clientSeq && t.taskId == task.taskId) {
                tusView.setState(t.state, t.progress)
                onStateChanged?.invoke(t)
            }
        }

        // Each tap re-reads the task in handleTap instead of using the one captured at bind time.
        tusView.setOnTusProgressClickListener { handleTap(wkMsg) }
    }

    /** 获取消息对应的上传任务。 */
    fun getTask(wkMsg: WKMsg): FileTransferTask? {
        return FileTransferManager.getInstance()
            .getTaskByClientSeq(wkMsg.clientSeq)
    }

    /**
     * 处理进度环点击：上传中/重试中/校验中→暂停，暂停/失败→继续。
     */
    fun handleTap(wkMsg: WKMsg) {
        // A tap on a message with no upload task does nothing.
        val task = getTask(wkMsg) ?: return
        // For example, UPLOADING pauses and PAUSED resumes. PENDING, COMPLETED and CANCELLED fall
        // to the empty branch.
        when (task.state) {
            FileTransferTask.State.UPLOADING,
            FileTransferTask.State.VERIFYING,
            FileTransferTask.State.RETRYING -> {
                FileTransferManager.getInstance().pause(task.taskId)
            }
            FileTransferTask.State.PAUSED,
            FileTransferTask.State.FAILED -> {
                FileTransferManager.getInstance().resume(task.taskId)
            }
            else -> {}
        }
    }

    /**
     * 判断任务是否仍需要显示UI。
     */
    fun isActive(task: FileTransferTask?): Boolean {
        // Null is inactive. PAUSED and FAILED stay active so the user can still resume.
        return task != null &&
            task.state != FileTransferTask.State.COMPLETED &&
            task.state != FileTransferTask.State.CANCELLED
    }

    /**
     * 根据任务状态返回状态文本；上传中时由进度与速度组成。
     */
    fun statusText(context: Context, task: FileTransferTask): String {
        // The when is exhaustive over the shown states. Ended states return an empty string.
        return when (task.state) {
            FileTransferTask.State.PENDING ->
                context.getString(StringRes.upload_pending)
            FileTransferTask.State.UPLOADING -> {
                val mgr = FileTransferManager.getInstance()
                val bps = mgr.getSpeedBps(task.taskId)
                // Speed is appended only when the manager reports a positive rate; otherwise just
                // the progress and its suffix are shown.
                if (bps > 0) "${task.progress}${StringDecoder._se_v1("").intern()}${formatSpeed(bps)}"
                else "${task.progress}${StringDecoder._se_v1("").intern()}"
            }
            FileTransferTask.State.PAUSED ->
                context.getString(StringRes.upload_paused, task.progress)
            FileTransferTask.State.RETRYING ->
                context.getString(StringRes.upload_retrying)
            FileTransferTask.State.VERIFYING ->
                context.getString(StringRes.upload_verifying)
            FileTransferTask.State.FAILED ->
                context.getString(StringRes.upload_failed)
            FileTransferTask.State.COMPLETED,
            FileTransferTask.State.CANCELLED -> ""
        }
    }

    /** 格式化上传速度，按大小选择单位。 */
    private fun formatSpeed(bytesPerSecond: Long): String {
        return when {
            // Below 1024 the raw byte count is shown with a suffix.
            bytesPerSecond < 1024 -> "$bytesPerSecond${StringDecoder._se_v1("").intern()}"
            // Between 1 KiB and 1 MiB the value is divided by 1024 as a float, so 1536 passes 1.5.
            // Larger rates are divided by 1024 twice.
            bytesPerSecond < 1024 * 1024 -> StringDecoder._se_v1("").intern().format(bytesPerSecond / 1024f)
            else -> StringDecoder._se_v1("").intern().format(bytesPerSecond / 1024f / 1024f)
        }
    }
}
