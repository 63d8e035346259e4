/*
 * Saves one ReportData as a table row tagged with the app id, process name and app version, then
 * writes the id returned by execute back onto the data.
 */
package com.tencent.rmonitor.base.reporter.batch

import app.perf.stats.CrashCore
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.table.ReportDataTable
import com.tencent.rmonitor.common.util.AppUtil

class StoreRecordDataRunnable(private val reportData: ReportData) :
    Runnable {

    override fun run() {

        val userInfo = CrashCore.userMeta
        val table = ReportDataTable(
            userInfo.appId, AppUtil.getProcessName(CrashCore.application),
            userInfo.appVersion, reportData
        )
        val dbId = CrashCore.cacheManager
            ?.manager
            ?.execute(table) {
                0
            }
        // With no cache manager or manager, execute is not called and the previous id stays.
        reportData.dbId = dbId ?: reportData.dbId
    }
}
