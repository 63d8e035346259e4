package report.dispatch

import android.os.SystemClock

import apkmanager.stringen.v1.StringDecoder

import com.tencent.bugly.common.reporter.IReporter.ReportCallback
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.DBDataStatus

import app.logging.Logger2

internal class ReportDispatchCallback(
    private val data: ReportData,
    private val callback: ReportCallback?,
    private val startMillis: Long
) : ReportCallback {

    override fun onBlocked(requestId: Int) {
        if (Logger2.verboseEnabled) {
            Logger2.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + data)
        }
        ReportDispatcher.getStore().updateStatus(requestId, DBDataStatus.SENT)
        callback?.onBlocked(requestId)
    }

    override fun onFailure(requestId: Int, errMsg: String, statusCode: Int, httpCode: Int) {
        val costMs = SystemClock.uptimeMillis() - startMillis
        if (Logger2.debugEnabled) {
            Logger2.d(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + requestId + StringDecoder._se_v1("").intern() + errMsg +
                    StringDecoder._se_v1("").intern() + data + '}'
            )
        }
        ReportDispatcher.getStore().updateStatus(requestId, DBDataStatus.SENT_FAIL)
        if (ReportDispatcher.retryFromCallback(statusCode, data, callback)) {
            ReportDispatcher.reportResult(data, false, true, requestId, httpCode, costMs)
        } else {
            ReportDispatcher.reportResult(data, false, false, requestId, httpCode, costMs)
            callback?.onFailure(requestId, errMsg, statusCode, httpCode)
        }
    }

    override fun onSuccess(requestId: Int, httpCode: Int) {
        val costMs = SystemClock.uptimeMillis() - startMillis
        if (Logger2.verboseEnabled) {
            Logger2.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + data)
        }
        ReportDispatcher.getStore().updateStatus(requestId, DBDataStatus.SENT)
        ReportDispatcher.reportResult(data, true, true, 0, httpCode, costMs)
        callback?.onSuccess(requestId, httpCode)
    }
}
