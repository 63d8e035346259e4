/*
 * Forwards each upload outcome to an optional callback; after success or failure it also has the
 * report data check and delete its files and tells listeners about the plugin and client.
 */
package com.tencent.bugly.common.reporter.upload

import com.tencent.bugly.common.reporter.IReporter
import com.tencent.bugly.common.reporter.data.ReportData

class UploadCallback(val reportData: ReportData, val callback: IReporter.ReportCallback?) :
    IReporter.ReportCallback {
    override fun onFailure(errorCode: Int, errorMsg: String, dbId: Int, contentLength: Int) {
        callback?.onFailure(errorCode, errorMsg, dbId, contentLength)
        reportData.checkAndDelFiles(false)
        UploadListenerMng.notifyFailure(reportData.pluginName, reportData.clientIdentify)
    }

    override fun onSuccess(dbId: Int, contentLength: Int) {
        callback?.onSuccess(dbId, contentLength)
        reportData.checkAndDelFiles(true)
        UploadListenerMng.notifySuccess(reportData.pluginName, reportData.clientIdentify)
    }

    /**
     * Cached and blocked outcomes are only forwarded, so files stay and listeners hear nothing.
     */
    override fun onCached() {
        callback?.onCached()
    }

    override fun onBlocked(dbId: Int) {
        callback?.onBlocked(dbId)
    }
}
