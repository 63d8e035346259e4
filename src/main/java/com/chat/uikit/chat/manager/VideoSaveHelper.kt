/*
 * Saves chat video messages to the device album, starting from a cached download, a local path or
 * a fresh download. saveVideoMessage picks the source, and a ready file goes through
 * saveFileToAlbum, which runs saveToAlbum on a new thread and posts the toast back to the main
 * looper. saveToAlbum first checks for a copy with the same name and size, then writes through
 * MediaStore on Android Q and later, or copies into a folder under the public Movies directory on
 * older releases. The shared mainHandler keeps all toasts on the main thread, whichever thread
 * calls in.
 */
package com.chat.uikit.chat.manager

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import apkmanager.stringen.v1.StringDecoder
import app.ids.StringRes
import app.util3.ToastHelper
import com.chat.base.config.UrlHelper
import com.chat.base.net.ud.MediaDownloadManager
import com.chat.base.net.ud.MediaDownloadTask
import com.xinbida.wukongim.entity.WKMsg
import com.xinbida.wukongim.msgmodel.WKVideoContent
import java.io.File

object VideoSaveHelper {

    /**
     * Bound to the main looper so toasts and UI work can be posted from the worker thread or from
     * download callbacks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * alreadySaved is only set together with success = true; message is only filled on failure,
     * and a null message falls back to a generic failure string.
     */
    data class SaveResult(val success: Boolean, val message: String? = null, val alreadySaved: Boolean = false)

    private fun saveCallback(context: Context): MediaDownloadManager.DownloadCallback {
        return AlbumSaveCallback(context)
    }

    /**
     * Save a file to the device's album on a background thread and toast the result.
     */
    fun saveFileToAlbum(context: Context, file: File) {
        // A plain thread keeps the file copy off the caller's thread; the result is then posted
        // back for the toast.
        Thread {
            val result = saveToAlbum(context, file)
            mainHandler.post {
                // The alreadySaved check must come before the plain success branch, since both
                // have success = true.
                if (result.success && result.alreadySaved) {
                    ToastHelper.getInstance().showToast(context.getString(StringRes.tip_video_already_saved))
                } else if (result.success) {
                    ToastHelper.getInstance().showToast(context.getString(StringRes.tip_video_saved_to_album))
                } else {
                    ToastHelper.getInstance().showError(
                        result.message ?: context.getString(StringRes.tip_video_save_failed)
                    )
                }
            }
        }.start()
    }

    /**
     * Save a downloaded file to the device's album synchronously.
     * Returns a SaveResult with success status and optional error message.
     */
    fun saveToAlbum(context: Context, file: File): SaveResult {
        // A missing file and a zero-length file both count as not found, so an empty file is never
        // copied into the album.
        if (!file.exists() || file.length() <= 0) {
            return SaveResult(false, context.getString(StringRes.tip_video_file_not_found))
        }

        val displayName = file.nameWithoutExtension

        // Check if already saved (by name + size)
        if (isAlreadySaved(context, displayName + StringDecoder._se_v1("").intern(), file.length())) {
            return SaveResult(true, alreadySaved = true)
        }

        val finalName = uniqueDisplayName(context, displayName, StringDecoder._se_v1("").intern())
        val mimeType = StringDecoder._se_v1("").intern()

        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(StringDecoder._se_v1("").intern(), finalName)
                    put(StringDecoder._se_v1("").intern(), mimeType)
                    put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
                }
                // A null URI from insert ends the save with the generic failure result and no data
                // is written.
                val uri = context.contentResolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values
                ) ?: return SaveResult(false, context.getString(StringRes.tip_video_save_failed))

                // The input is copied into the MediaStore entry's stream; if openOutputStream
                // returns null, the elvis returns failure.
                context.contentResolver.openOutputStream(uri)?.use { output ->
                    file.inputStream().use { input ->
                        input.copyTo(output)
                    }
                } ?: return SaveResult(false, context.getString(StringRes.tip_video_save_failed))

                SaveResult(true)
            } else {
                // On releases before Q the file is written directly to a subfolder of the public
                // Movies directory, created on first use.
                val movieDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    StringDecoder._se_v1("").intern()
                )
                if (!movieDir.exists()) {
                    if (!movieDir.mkdirs()) {
                        return SaveResult(false, context.getString(StringRes.tip_video_save_failed_storage))
                    }
                }
                // uniqueFile picks a free file name on disk, because uniqueDisplayName skips its
                // MediaStore check on these releases.
                val target = uniqueFile(movieDir, finalName)
                file.inputStream().use { input ->
                    target.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
                // The scan makes the copied file appear in the media store and gallery apps; no
                // completion callback is used.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(target.absolutePath),
                    arrayOf(mimeType),
                    null
                )
                SaveResult(true)
            }
        } catch (e: SecurityException) {
            // SecurityException is caught first so permission problems get their own message; any
            // other exception puts its message, or an empty string, into the detail text.
            SaveResult(false, context.getString(StringRes.tip_video_save_failed_permission))
        } catch (e: Exception) {
            SaveResult(false, context.getString(StringRes.tip_video_save_failed_detail, e.message ?: ""))
        }
    }

    /**
     * On Q and later this counts as saved only when a MediaStore row matching the name has a size
     * column equal to fileLength; before Q it compares the length of the file at the expected
     * path.
     */
    private fun isAlreadySaved(context: Context, finalName: String, fileLength: Long): Boolean {
        val sizeColumn = StringDecoder._se_v1("").intern()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val cursor = context.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(sizeColumn),
                    StringDecoder._se_v1("").intern(),
                    arrayOf(finalName),
                    null
                )
                cursor?.use {
                    val sizeIndex = it.getColumnIndex(sizeColumn)
                    while (it.moveToNext()) {
                        // A negative sizeIndex means the column is missing, so no row can match
                        // and the method returns false.
                        if (sizeIndex >= 0 && it.getLong(sizeIndex) == fileLength) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                // If query fails, fall through to save
            }
            // Also reached when the query throws or returns null, so a failed lookup leads to a
            // new save rather than a skipped one.
            return false
        }
        val targetFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
            StringDecoder._se_v1("").intern() + finalName
        )
        return targetFile.exists() && targetFile.length() == fileLength
    }

    /**
     * Any query error reports the name as free, so a failed lookup never blocks a save.
     */
    private fun displayNameExists(context: Context, displayName: String): Boolean {
        return try {
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(StringDecoder._se_v1("").intern()),
                StringDecoder._se_v1("").intern(),
                arrayOf(displayName),
                null
            )?.use { it.count > 0 } ?: false
        } catch (e: Exception) {
            false
        }
    }

    private fun uniqueDisplayName(context: Context, baseName: String, extension: String): String {
        val separator = StringDecoder._se_v1("").intern()
        // Before Q no uniqueness check is done here; uniqueFile handles collisions when the file
        // is written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return baseName + separator + extension
        }
        var name = baseName + separator + extension
        var suffix = 1
        // At most 99 numbered names are tried; if suffix reaches 100, the last candidate is
        // returned even if that name is taken.
        while (displayNameExists(context, name) && suffix < 100) {
            name = baseName + StringDecoder._se_v1("").intern() + suffix + StringDecoder._se_v1("").intern() + extension
            suffix++
        }
        return name
    }

    private fun uniqueFile(dir: File, fileName: String): File {
        var file = File(dir, fileName)
        if (!file.exists()) return file
        // The split is at the first dot, so "my.video.mp4" gives base "my" and extension
        // ".video.mp4"; a name with no dot, or one starting with a dot, keeps the whole name as
        // base and gets no extension.
        val dotIdx = fileName.indexOf('.')
        val baseName = if (dotIdx > 0) fileName.substring(0, dotIdx) else fileName
        val extension = if (dotIdx > 0) fileName.substring(dotIdx) else ""
        var suffix = 1
        // Like uniqueDisplayName, this stops after suffix 99 and returns that file even if it
        // exists, so the later copy would overwrite it.
        while (file.exists() && suffix < 100) {
            file = File(dir, baseName + StringDecoder._se_v1("").intern() + suffix + StringDecoder._se_v1("").intern() + extension)
            suffix++
        }
        return file
    }

    /**
     * Check the global cache and local file path, then save to album.
     * If not available, downloads via MediaDownloadManager WITH callback to save after completion.
     */
    fun saveVideoMessage(context: Context, wkMsg: WKMsg) {
        // Anything that is not a WKVideoContent gets the generic failure toast and nothing else
        // happens.
        val videoContent = wkMsg.baseContentMsgModel as? WKVideoContent
        if (videoContent == null) {
            toast(context.getString(StringRes.tip_video_save_failed))
            return
        }

        val clientMsgNo = wkMsg.clientMsgNO

        // 1. Check global download cache
        val cachedFile = getDownloadedFile(context, clientMsgNo)
        if (cachedFile != null) {
            saveFileToAlbum(context, cachedFile)
            return
        }

        // 2. Check local file path
        val localPath = videoContent.localPath
        if (!TextUtils.isEmpty(localPath)) {
            val f = File(localPath)
            // An empty local file is skipped here, just as saveToAlbum would reject it.
            if (f.exists() && f.length() > 0) {
                saveFileToAlbum(context, f)
                return
            }
        }

        // 3. No local file available — download via MediaDownloadManager WITH save callback
        val videoUrl = videoContent.url
        if (TextUtils.isEmpty(videoUrl)) {
            toast(context.getString(StringRes.tip_video_file_not_found))
            return
        }

        // Check download state and show toast
        val task = MediaDownloadBinder.getTask(wkMsg)
        // The task state only chooses the toast text; the download call below runs in both cases.
        val toastResId = if (task != null) {
            when (task.state) {
                MediaDownloadTask.State.DOWNLOADING,
                MediaDownloadTask.State.RETRYING,
                MediaDownloadTask.State.VERIFYING -> StringRes.tip_video_downloading
                else -> StringRes.tip_video_not_downloaded
            }
        } else {
            StringRes.tip_video_not_downloaded
        }
        toast(context.getString(toastResId))

        val fullUrl = UrlHelper.resolveUrl(videoUrl)
        // AlbumSaveCallback saves the file once the download finishes, so the user does not need
        // to tap save again.
        MediaDownloadManager.getInstance().download(
            fullUrl,
            wkMsg,
            MediaDownloadManager.videoFileName(wkMsg.clientMsgNO),
            null,
            saveCallback(context)
        )
    }

    /**
     * Posts through mainHandler so it is safe to call from worker threads, as
     * AlbumSaveCallback.onFailed does.
     */
    internal fun toast(text: String) {
        mainHandler.post { ToastHelper.getInstance().showToast(text) }
    }

    /**
     * Look up a previously downloaded file for the given client message number.
     */
    fun getDownloadedFile(context: Context, clientMsgNo: String): File? {
        // Uses the same videoFileName as saveVideoMessage's download, so a finished download is
        // found here on the next attempt.
        return MediaDownloadManager.getDownloadedFile(context, MediaDownloadManager.videoFileName(clientMsgNo))
    }
}
