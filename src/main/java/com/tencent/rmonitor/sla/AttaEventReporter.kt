/*
 * Buffers, persists and uploads SLA records to the report URL held in CrashCore's pending data.
 * Single events go through enqueue, which fills and saves each one and hands the pending list to
 * ReportDispatcher once ten have gathered. Batches go through reportBatch, which runs on the
 * calling thread, or reportBatchAsync, which runs on the dispatcher. When isMerged is set, records
 * are inserted into AttaEventCache before upload and deleted only after a successful upload, so a
 * failed upload leaves them cached.
 */
package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.StringDecoder
import app.perf.stats.CrashCore
import report.dispatch.ReportDispatcher
import java.net.URL
import kotlin.LazyThreadSafetyMode
import app.logging.Logger2 as Logger

class AttaEventReporter private constructor() {

    companion object {
        /**
         * SYNCHRONIZED mode builds at most one reporter even when several threads call getInstance
         * at the same time.
         */
        private val instanceLazy: Lazy<AttaEventReporter> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AttaEventReporter() }

        fun getInstance(): AttaEventReporter = instanceLazy.value
    }

    /**
     * Holds events not yet handed to the dispatcher; every access in enqueue is made under this
     * list's own monitor.
     */
    private val pendingEvents: MutableList<SlaRecord> = ArrayList(10)

    /**
     * Returns false only for an empty list, which makes callers skip the upload; fields are filled
     * before caching, so the cached copies carry the filled values.
     */
    private fun prepareBatch(events: List<SlaRecord>, isMerged: Boolean): Boolean {
        if (events.isEmpty()) return false
        AttaEventHelper.fillBaseInfoBatch(events)
        if (isMerged) {
            AttaEventCache.insertEvents(events)
        }
        return true
    }

    private fun buildReportUrl(): URL? {
        return try {
            URL(CrashCore.pendingData.reportUrl)
        } catch (throwable: Throwable) {
            Logger.logThrowable(StringDecoder._se_v1("").intern(), throwable)
            null
        }
    }

    /**
     * Returns false without uploading when no URL could be built; the cache deletion depends on
     * both upload success and isMerged.
     */
    private fun doReport(events: List<SlaRecord>, isMerged: Boolean): Boolean {
        val reportUrl = buildReportUrl()
        if (reportUrl == null) {
            Logger.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            return false
        }

        val slaReportUpload = SlaReportUpload(reportUrl, events)
        val success = slaReportUpload.upload()

        if (success && isMerged) {
            AttaEventCache.deleteEvents(events)
        }

        return success
    }

    /**
     * 添加事件（根据批量数量自动刷新）
     */
    fun enqueue(event: SlaRecord) {
        val countPrefix = StringDecoder._se_v1("").intern()
        Logger.debug(StringDecoder._se_v1("").intern(), StringBuilder(
            StringDecoder._se_v1("").intern())
            .append(event.key).toString()
        )
        AttaEventHelper.fillBaseInfo(event)
        AttaEventCache.saveEvent(event)
        synchronized(pendingEvents) {
            Logger.debug(StringDecoder._se_v1("").intern(), StringBuilder(countPrefix)
                .append(pendingEvents.size)
                .append(StringDecoder._se_v1("").intern())
                .toString()
            )
            pendingEvents.add(event)
            // flush once 10 events are pending
            if (pendingEvents.size >= 10) {
                // A copy is needed because the posted task runs later, and handing over
                // pendingEvents itself would let the clear below empty it before upload.
                val snapshot = ArrayList<SlaRecord>()
                snapshot.addAll(pendingEvents)
                // Flushed events are reported with isMerged true, so they are removed from
                // AttaEventCache after a successful upload.
                ReportDispatcher.post { doReport(snapshot, true) }
                pendingEvents.clear()
            }
        }
    }

    /**
     * 批量上报；若失败根据标志决定是否缓存。
     */
    fun reportBatch(events: List<SlaRecord>, isMerged: Boolean): Boolean {
        val tag = StringDecoder._se_v1("").intern()
        Logger.debug(tag, StringBuilder(
            StringDecoder._se_v1("").intern())
            .append(events.size).toString()
        )
        if (!prepareBatch(events, isMerged)) {
            return false
        }

        return doReport(events, isMerged)
    }

    /**
     * 异步上报（不阻塞调用线程）
     */
    fun reportBatchAsync(events: List<SlaRecord>, isMerged: Boolean) {
        val tag = StringDecoder._se_v1("").intern()
        Logger.debug(tag, StringBuilder(
            StringDecoder._se_v1("").intern())
            .append(events.size).toString()
        )
        ReportDispatcher.post {
            if (prepareBatch(events, isMerged)) {
                doReport(events, isMerged)
            }
        }
    }

    /**
     * 异步上报单个记录。
     */
    fun reportOne(record: SlaRecord, isMerged: Boolean) {
        val tag = StringDecoder._se_v1("").intern()
        Logger.debug(tag, StringBuilder(
            StringDecoder._se_v1("").intern())
            .append(record.key).toString()
        )
        // Wraps the record in a one-element list and reuses the async batch path, so this call
        // returns before any upload happens.
        reportBatchAsync(mutableListOf(record), isMerged)
    }
}
