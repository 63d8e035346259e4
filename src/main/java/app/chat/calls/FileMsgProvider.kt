/*
 * Renders a chat bubble for a file message and handles taps on it. A tap can open a local copy,
 * resend a failed send, or download the file. bindContent and refreshContent choose the status
 * text by the same ordered checks: an active transfer task, a failed send, a pending send, a copy
 * in the app's external Downloads directory, an existing localPath file, and otherwise not
 * downloaded. handleFileClick follows the same priorities and otherwise starts an OkHttp download
 * to Downloads, named by the sanitized file name. The container's tag holds the key of the
 * download in flight, which blocks repeat downloads and gates the main-thread callbacks.
 */
package app.chat.calls

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider

import apkmanager.stringen.v1.StringDecoder

import app.ids.R

import app.chat.send.MessageSender

import app.util3.ToastHelper

import model.ChatItem

import com.chat.base.config.UrlHelper
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.net.ud.FileTransferTask
import com.chat.base.views.TusCircularProgressView
import com.chat.uikit.chat.manager.TusProgressBinder
import com.chat.uikit.chat.msgmodel.WKFileContent
import com.xinbida.wukongim.entity.WKMsg

import progress.ProgressMode

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class FileMsgProvider : WKChatBaseProvider() {

    /**
     * Inflates the same file layout for sent and received messages; the direction only affects
     * status choices later in bindContent.
     */
    override fun createView(parent: ViewGroup, chatIteMsgFromType: WKChatIteMsgFromType): View {
        return LayoutInflater.from(context).inflate(R.layout.chat_item_file, parent, false)
    }

    override val itemViewType: Int = 8

    /**
     * Calls the base binding first, then styles the file container; a layout without fileContainer
     * skips the styling quietly.
     */
    override fun bindMeta(position: Int, view: View, chatItem: ChatItem, chatIteMsgFromType: WKChatIteMsgFromType) {
        super.bindMeta(position, view, chatItem, chatIteMsgFromType)
        val container = view.findViewById<LinearLayout>(R.id.fileContainer) ?: return
        applyBubble(container, chatItem)
    }

    /**
     * Returns without binding anything when the message content is not a WKFileContent. The
     * non-null assertions below require the layout to contain the icon, name, status and progress
     * views.
     */
    override fun bindContent(position: Int, view: View, chatItem: ChatItem, chatIteMsgFromType: WKChatIteMsgFromType) {
        val msg: WKMsg = chatItem.wkMsg
        val fileContent = msg.baseContentMsgModel as? WKFileContent ?: return

        val container = view.findViewById<LinearLayout>(R.id.fileContainer) ?: return
        val iconView = container.findViewById<ImageView>(R.id.fileIcon)!!
        val nameView = container.findViewById<TextView>(R.id.fileNameText)!!
        val statusView = container.findViewById<TextView>(R.id.fileStatusText)!!

        iconView.setImageResource(R.drawable.ic_file)
        // A null or empty name shows the unknown-file string instead of a blank line.
        nameView.text = if (TextUtils.isEmpty(fileContent.name)) context.getString(R.string.unknown_file) else fileContent.name

        val sizeText = formatFileSize(fileContent.size)
        val isSend = chatIteMsgFromType == WKChatIteMsgFromType.SEND

        // A file counts as present in one of two places: the copy in Downloads under the sanitized
        // name, or the file at localPath. tempFile is only a path here; existence and size are
        // checked in the when below.
        val localFile = findLocalFile(fileContent)
        val tempFile = if (!TextUtils.isEmpty(fileContent.localPath)) File(fileContent.localPath) else null

        val tusCircularProgressView = container.findViewById<TusCircularProgressView>(R.id.tusProgress)!!
        val task = TusProgressBinder.getTask(msg)
        val taskActive = TusProgressBinder.isActive(task)

        // While a transfer task is active, the circular view shows progress and onTaskUpdate
        // rewrites the status on each update, so the plain spinner stays hidden.
        if (taskActive) {
            TusProgressBinder.bind(
                tusCircularProgressView,
                msg,
                ProgressMode.DEFAULT,
            ) { t ->
                onTaskUpdate(statusView, sizeText, container, t)
            }
            statusView.text = sizeText + "" + TusProgressBinder.statusText(context, task!!)
            setProgressVisible(container, false)
        } else {
            // Order matters in this when: a failed or pending send wins over a local copy, so a
            // sent file that exists on disk still shows failed (status 2) or retry (status 0).
            tusCircularProgressView.visibility = View.GONE
            // Status 2: sending failed; status 0: still sending
            when {
                isSend && msg.status == 2 -> {
                    statusView.text = context.getString(R.string.file_failed, sizeText)
                    setProgressVisible(container, false)
                }
                isSend && msg.status == 0 -> {
                    statusView.text = context.getString(R.string.file_retry, sizeText)
                    setProgressVisible(container, true)
                }
                localFile != null -> {
                    statusView.text = context.getString(R.string.file_downloaded, sizeText)
                    setProgressVisible(container, false)
                }
                // A localPath file only counts when it is non-empty; a zero-length file falls
                // through to not downloaded.
                tempFile != null && tempFile.exists() && tempFile.length() > 0 -> {
                    statusView.text = context.getString(R.string.file_downloaded, sizeText)
                    setProgressVisible(container, false)
                }
                else -> {
                    statusView.text = context.getString(R.string.file_not_downloaded, sizeText)
                    setProgressVisible(container, false)
                }
            }
        }

        // Clearing the tag on every bind means a recycled view no longer carries the key of a
        // download started for another message. That download's callbacks then leave these views
        // alone, and a new tap can start a fresh download.
        container.tag = null
        container.setOnClickListener {
            onItemClicked(msg, fileContent, container, statusView, sizeText, isSend, it)
        }
    }

    /**
     * Recomputes only the status text and spinner, using the same priority order as bindContent.
     * It does not rebind the progress view, the click listener or the tag, and it returns quietly
     * if views are missing.
     */
    override fun refreshContent(chatItem: ChatItem, view: View, chatIteMsgFromType: WKChatIteMsgFromType) {
        super.refreshContent(chatItem, view, chatIteMsgFromType)
        val msg = chatItem.wkMsg ?: return
        val fileContent = msg.baseContentMsgModel as? WKFileContent ?: return
        val container = view.findViewById<LinearLayout>(R.id.fileContainer) ?: return
        val statusView = container.findViewById<TextView>(R.id.fileStatusText) ?: return

        val sizeText = formatFileSize(fileContent.size)
        val isSend = chatIteMsgFromType == WKChatIteMsgFromType.SEND
        val localFile = findLocalFile(fileContent)
        val tempFile = if (!TextUtils.isEmpty(fileContent.localPath)) File(fileContent.localPath) else null

        val task = TusProgressBinder.getTask(msg)
        // The early return keeps the when below from overwriting the task status.
        if (TusProgressBinder.isActive(task)) {
            statusView.text = sizeText + StringDecoder._se_v1("").intern() + TusProgressBinder.statusText(context, task!!)
            setProgressVisible(container, false)
            return
        }

        when {
            isSend && msg.status == 2 -> {
                statusView.text = context.getString(R.string.file_failed, sizeText)
                setProgressVisible(container, false)
            }
            isSend && msg.status == 0 -> {
                statusView.text = context.getString(R.string.file_retry, sizeText)
                setProgressVisible(container, true)
            }
            localFile != null -> {
                statusView.text = context.getString(R.string.file_downloaded, sizeText)
                setProgressVisible(container, false)
            }
            tempFile != null && tempFile.exists() && tempFile.length() > 0 -> {
                statusView.text = context.getString(R.string.file_downloaded, sizeText)
                setProgressVisible(container, false)
            }
            else -> {
                statusView.text = context.getString(R.string.file_not_downloaded, sizeText)
                setProgressVisible(container, false)
            }
        }
    }

    /**
     * Callback from TusProgressBinder.bind. Any inactive task, however it ended, switches the
     * status to downloaded.
     */
    private fun onTaskUpdate(
        statusView: TextView,
        sizeText: String,
        container: LinearLayout,
        task: FileTransferTask,
    ) {
        if (TusProgressBinder.isActive(task)) {
            val text = TusProgressBinder.statusText(context, task)
            statusView.text = sizeText + StringDecoder._se_v1("").intern() + text
            setProgressVisible(container, false)
        } else {
            statusView.text = context.getString(R.string.file_downloaded, sizeText)
            setProgressVisible(container, false)
        }
    }

    /**
     * Forwards to handleFileClick with the values captured when the item was bound.
     */
    private fun onItemClicked(
        msg: WKMsg,
        fileContent: WKFileContent,
        container: LinearLayout,
        statusView: TextView,
        sizeText: String,
        isSend: Boolean,
        view: View,
    ) {
        handleFileClick(msg, fileContent, container, statusView, sizeText, isSend)
    }

    /**
     * Tries actions in a fixed order and stops at the first that applies: control an active task,
     * resend a failed send, open the Downloads copy, open the localPath file, reject a missing
     * url, ignore a download already running, and finally start a download.
     */
    private fun handleFileClick(
        msg: WKMsg,
        fileContent: WKFileContent,
        container: LinearLayout,
        statusView: TextView,
        sizeText: String,
        isSend: Boolean,
    ) {
        val task = TusProgressBinder.getTask(msg)
        if (TusProgressBinder.isActive(task)) {
            // The tap is handed to TusProgressBinder, then the status is refreshed from the same
            // task object.
            TusProgressBinder.handleTap(msg)
            val text = TusProgressBinder.statusText(context, task!!)
            statusView.text = sizeText + StringDecoder._se_v1("").intern() + text
            return
        }

        if (isSend && msg.status == 2) {
            // Sending failed: resend the message
            MessageSender.getInstance().sendDeduplicated(msg)
            // Status is read again after sendDeduplicated; the UI switches to retry with the
            // spinner only if the message is now back at status 0.
            if (msg.status == 0) {
                statusView.text = context.getString(R.string.file_retry, sizeText)
                setProgressVisible(container, true)
            }
            return
        }

        val localFile = findLocalFile(fileContent)
        if (localFile != null) {
            openFile(localFile)
            return
        }

        if (!TextUtils.isEmpty(fileContent.localPath)) {
            val tempFile = File(fileContent.localPath)
            if (tempFile.exists() && tempFile.length() > 0) {
                openFile(tempFile)
                return
            }
        }

        // Without a url there is nothing to fetch, so the user only gets a toast showing the retry
        // text.
        if (TextUtils.isEmpty(fileContent.url)) {
            ToastHelper.getInstance().showToast(
                context.getString(R.string.file_retry, sizeText)
            )
            return
        }

        // A non-null tag means this view already has a download in flight, so repeat taps are
        // ignored.
        if (container.tag != null) {
            return
        }

        // The key includes clientMsgNO, so messages "a1" and "b2" get different keys. A late
        // callback from a1's download cannot update a view now downloading b2.
        val downloadKey = StringDecoder._se_v1("").intern() + msg.clientMsgNO
        container.tag = downloadKey
        statusView.text = context.getString(R.string.file_downloading, sizeText)
        setProgressVisible(container, true)
        startDownload(fileContent, container, statusView, sizeText, downloadKey)
    }

    /**
     * Failures before the request is sent reset the view through showNotDownloaded, which also
     * clears the tag so the user can tap again.
     */
    private fun startDownload(
        fileContent: WKFileContent,
        container: LinearLayout,
        statusView: TextView,
        sizeText: String,
        downloadKey: String,
    ) {
        val fileName = sanitizeFileName(fileContent.name)
        if (fileName.isEmpty()) {
            showNotDownloaded(container, statusView, sizeText)
            return
        }

        // getExternalFilesDir returns null when external storage is unavailable; the download is
        // then abandoned with a toast.
        val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        if (downloadDir == null) {
            showNotDownloaded(container, statusView, sizeText)
            ToastHelper.getInstance().showToast(context.getString(R.string.download_failed))
            return
        }

        // Uses the same directory and sanitized name that findLocalFile checks, so after a
        // finished download the next bind shows downloaded. An existing file with that name is
        // overwritten.
        val targetFile = File(downloadDir, fileName)
        val downloadUrl = UrlHelper.resolveUrl(fileContent.url)
        // OkHttp runs the callbacks on a background thread, so every view update and toast below
        // is posted to the main looper.
        val handler = Handler(Looper.getMainLooper())

        val request = Request.Builder().url(downloadUrl).build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post {
                    // Views are reset only if the tag still holds this download's key, but the
                    // failure toast is shown either way.
                    if (container.tag == downloadKey) {
                        showNotDownloaded(container, statusView, sizeText)
                    }
                    ToastHelper.getInstance().showToast(context.getString(R.string.download_failed))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return for a
                // non-success status code.
                response.use {
                    if (!it.isSuccessful) {
                        handler.post {
                            if (container.tag == downloadKey) {
                                showNotDownloaded(container, statusView, sizeText)
                            }
                            ToastHelper.getInstance().showToast(context.getString(R.string.download_failed))
                        }
                        return
                    }

                    try {
                        // A missing body is thrown as an IOException so it takes the same cleanup
                        // path as a failed copy.
                        val body = it.body ?: throw IOException(StringDecoder._se_v1("").intern())
                        FileOutputStream(targetFile).use { output ->
                            body.byteStream().copyTo(output)
                        }
                        // The file is opened after success even if the view was rebound to another
                        // message; only the view reset depends on the key.
                        handler.post {
                            if (container.tag == downloadKey) {
                                container.tag = null
                                statusView.text = context.getString(R.string.file_downloaded, sizeText)
                                setProgressVisible(container, false)
                            }
                            openFile(targetFile)
                        }
                    } catch (_: Exception) {
                        // A partly written file is deleted; otherwise its non-zero length would
                        // make findLocalFile treat it as downloaded.
                        targetFile.delete()
                        handler.post {
                            if (container.tag == downloadKey) {
                                showNotDownloaded(container, statusView, sizeText)
                            }
                            ToastHelper.getInstance().showToast(context.getString(R.string.download_failed))
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns the Downloads copy only when it exists and has a non-zero length. It returns null
     * for an empty name or missing external storage, and a zero-length file counts as absent.
     */
    private fun findLocalFile(fileContent: WKFileContent): File? {
        val fileName = sanitizeFileName(fileContent.name)
        if (fileName.isEmpty()) {
            return null
        }
        val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return null
        val file = File(downloadDir, fileName)
        return if (file.exists() && file.length() > 0) file else null
    }

    private fun openFile(file: File) {
        try {
            // The authority is the package name plus a fixed suffix and must match a FileProvider
            // declared for the app; if it does not, getUriForFile throws and the generic catch
            // shows the open-failed toast.
            val uri = FileProvider.getUriForFile(
                context,
                context.packageName + StringDecoder._se_v1("").intern(),
                file
            )
            // The MIME type comes from the lowercased extension. A missing or unknown extension
            // falls back to a fixed type.
            val extension = file.extension.lowercase()
            val mimeType = if (extension.isEmpty()) {
                StringDecoder._se_v1("").intern()
            } else {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: StringDecoder._se_v1("").intern()
            }
            val intent = Intent(StringDecoder._se_v1("").intern()).apply {
                setDataAndType(uri, mimeType)
                // The read grant lets the receiving app read the content URI, and NEW_TASK allows
                // the start from a non-Activity context.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            ToastHelper.getInstance().showToast(context.getString(R.string.no_app_for_file))
        } catch (_: Exception) {
            ToastHelper.getInstance().showToast(context.getString(R.string.open_failed))
        }
    }

    /**
     * Resets the view to not downloaded and clears the tag, so the next tap can start a new
     * download.
     */
    private fun showNotDownloaded(container: LinearLayout, statusView: TextView, sizeText: String) {
        container.tag = null
        statusView.text = context.getString(R.string.file_not_downloaded, sizeText)
        setProgressVisible(container, false)
    }

    /**
     * Sizes under 1024 show as whole bytes with a suffix; negative sizes also take this branch.
     * Otherwise the size is divided as a float: 1536 is below 1048576, so it takes the KB branch
     * as 1.5; 3145728 takes the MB branch as 3.0.
     */
    private fun formatFileSize(size: Long): String {
        if (size < 1024) {
            return size.toString() + StringDecoder._se_v1("").intern()
        }
        val kb = 1024
        val mb = kb * 1024
        return when {
            size < mb -> String.format(StringDecoder._se_v1("").intern(), size / kb.toFloat())
            else -> String.format(StringDecoder._se_v1("").intern(), size / mb.toFloat())
        }
    }

    /**
     * A null or empty name returns an empty string, which every caller treats as no usable file.
     * Otherwise two fixed substring replacements are applied in order.
     */
    private fun sanitizeFileName(name: String?): String {
        if (name.isNullOrEmpty()) {
            return ""
        }
        return name.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            .replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
    }

    /**
     * A layout without progressBar is ignored quietly.
     */
    private fun setProgressVisible(container: LinearLayout, visible: Boolean) {
        val progressBar = container.findViewById<ProgressBar>(R.id.progressBar) ?: return
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
