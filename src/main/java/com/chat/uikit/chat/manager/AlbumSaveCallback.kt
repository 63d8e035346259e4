/*
 * Receives download results from MediaDownloadManager, handing a completed file to
 * VideoSaveHelper.saveFileToAlbum and showing a failure message as a toast.
 */
package com.chat.uikit.chat.manager

import android.content.Context
import com.chat.base.net.ud.MediaDownloadManager
import com.chat.base.net.ud.MediaDownloadTask
import java.io.File

/**
 * DownloadCallback that saves the completed video to the device's album.
 */
internal class AlbumSaveCallback(private val context: Context) : MediaDownloadManager.DownloadCallback {
    override fun onCompleted(task: MediaDownloadTask, file: File) {
        VideoSaveHelper.saveFileToAlbum(context, file)
    }

    override fun onFailed(task: MediaDownloadTask, message: String) {
        VideoSaveHelper.toast(message)
    }
}
