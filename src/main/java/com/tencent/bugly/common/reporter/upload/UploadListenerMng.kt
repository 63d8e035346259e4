package com.tencent.bugly.common.reporter.upload

import app.logging.Logger2

/** Told of each report upload's outcome, by plugin and client id. */
object UploadListenerMng {
    fun notifySuccess(pluginName: String?, clientIdentify: String?) {
        Logger2.d("UploadListenerMng", "upload succeeded: $pluginName $clientIdentify")
    }

    fun notifyFailure(pluginName: String?, clientIdentify: String?) {
        Logger2.d("UploadListenerMng", "upload failed: $pluginName $clientIdentify")
    }
}
