package report.dispatch

import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.DBDataStatus

/**
 * Where [ReportDispatcher] keeps the reports it cannot send at once, and marks the stored
 * rows once an upload ends.
 */
interface ReportStore {
    fun start()

    fun store(data: ReportData)

    fun updateStatus(dbId: Int, status: DBDataStatus)
}
