/*
 * Wraps a caller's ReportCallback around one upload attempt. On each outcome it updates the stored
 * record's status by dbId, reports statistics back to ReportDispatcher, and then forwards the
 * event to the wrapped callback if there is one. On failure it first asks ReportDispatcher to
 * schedule a retry, and only when none is scheduled does it delete the data's files and forward
 * the failure. startMillis is an uptimeMillis value, so the cost uses the same monotonic clock.
 */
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

    /**
     * Blocked data is marked SENT so the stored record is not picked up again, even though nothing
     * was uploaded; no statistics are recorded for it.
     */
    override fun onBlocked(dbId: Int) {
        if (Logger2.verboseEnabled) {
            Logger2.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + data)
        }
        ReportDispatcher.getStore().updateStatus(dbId, DBDataStatus.SENT)
        callback?.onBlocked(dbId)
    }

    override fun onCached() {
        callback?.onCached()
    }

    override fun onFailure(errorCode: Int, errMsg: String, dbId: Int, contentLength: Int) {
        val costMs = SystemClock.uptimeMillis() - startMillis
        if (Logger2.debugEnabled) {
            Logger2.d(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + errorCode + StringDecoder._se_v1("").intern() + errMsg +
                    StringDecoder._se_v1("").intern() + data + '}'
            )
        }
        ReportDispatcher.getStore().updateStatus(dbId, DBDataStatus.SENT_FAIL)
        // When a retry is scheduled the wrapped callback is not told yet, because the same
        // callback travels with the requeued data and hears the later attempt's result.
        if (ReportDispatcher.retryFromCallback(errorCode, data, callback)) {
            ReportDispatcher.reportResult(data, false, true, errorCode, contentLength, costMs)
        } else {
            ReportDispatcher.reportResult(data, false, false, errorCode, contentLength, costMs)
            // Files are deleted only once no retry remains, since a retry still needs them.
            data.checkAndDelFiles(false)
            callback?.onFailure(errorCode, errMsg, dbId, contentLength)
        }
    }

    override fun onSuccess(dbId: Int, contentLength: Int) {
        val costMs = SystemClock.uptimeMillis() - startMillis
        if (Logger2.verboseEnabled) {
            Logger2.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + data)
        }
        ReportDispatcher.getStore().updateStatus(dbId, DBDataStatus.SENT)
        ReportDispatcher.reportResult(data, true, true, 0, contentLength, costMs)
        callback?.onSuccess(dbId, contentLength)
    }
}
