/*
 * Stores report data through StoreRecordDataRunnable and collects the stored records on a timer.
 * start posts a collect task and a single SLA upload on ReportDispatcher, after 1 s in debuggable
 * apps or 60 s otherwise, and each collect posts the next one an hour later. store counts new
 * records against the plugin's daily limit before saving them. updateStatus changes a saved row's
 * status by its id.
 */
package com.tencent.rmonitor.base.reporter.batch

import apkmanager.stringen.v1.StringDecoder
import app.logging.Logger2
import app.perf.stats.CrashCore
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.DBDataStatus
import com.tencent.rmonitor.base.db.table.ReportDataTable
import com.tencent.rmonitor.base.plugin.monitor.PluginController
import com.tencent.rmonitor.common.util.AttaEvent
import com.tencent.rmonitor.sla.AttaEventCache
import report.dispatch.ReportDispatcher
import report.dispatch.ReportStore

/**
 * BatchReporter模块
 *
 * 存储上报数据，并定时收集已记录的数据
 */
class BatchReporter : ReportStore {

    private val collectTask: Runnable = Runnable {
        // Inside this lambda, this is the enclosing reporter, so the hourly reschedule posts this
        // same collectTask again.
        collectRecords(this)
    }

    private fun getInterval(): Long {
        return when (AttaEvent.instance.isDebuggable(CrashCore.application)) {
            true -> {
                1000L
            }

            else -> {
                1L * 60L * 1000L
            }
        }
    }

    private fun collectRecords(reporter: BatchReporter) {
        Logger2.d(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern())
        val task = CollectRecordDataRunnable()
        // This runs on the current thread, so the next collect is posted only after this one has
        // finished.
        task.run()
        reporter.scheduleCollect(60L * 60L * 1000L)
    }

    override fun start() {
        if (Logger2.debug) {
            Logger2.d(StringDecoder.xorDecode("").intern(), StringDecoder.xorDecode("").intern())
        }
        val interval = getInterval()
        scheduleCollect(interval)
        scheduleSlaCheck(interval)
    }

    private fun scheduleCollect(interval: Long) {
        ReportDispatcher.postDelayed(collectTask, interval)
    }

    private fun scheduleSlaCheck(interval: Long) {
        ReportDispatcher.postDelayed({ runSlaCheck() }, interval)
    }

    private fun runSlaCheck() {
        AttaEventCache.uploadCachedEvents()
    }

    override fun store(data: ReportData) {
        // Only records with no database id are counted, so storing the same record again does not
        // add to the daily count.
        if (data.dbId <= 0) {
            // Plugin日上报量加1
            PluginController.countReport(data.pluginName)
        }
        StoreRecordDataRunnable(data).run()
    }

    override fun updateStatus(dbId: Int, status: DBDataStatus) {
        // Ids of zero or below are skipped, the same rule store uses for new records.
        if (dbId > 0) {
            CrashCore.cacheManager?.manager?.updateStatus(
                ReportDataTable.getTableName(),
                dbId.toLong(), status.value
            )
        }
    }

    companion object

}
