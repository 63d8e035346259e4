/*
 * Keeps SLA records in a local event table, reports them in batches and removes them once
 * reported. The first call to insertEvents or saveEvent first uploads whatever the table already
 * holds, then stores the new records. A shared atomic flag makes that upload happen at most once
 * per process. Records are deleted from the table only after AttaEventReporter accepts the batch.
 */
package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.H7d278fb7
import com.tencent.bugly.proguard.ConcatUtil
import com.tencent.rmonitor.base.db.table.AttaEventTable
import app.logging.Logger2
import java.util.concurrent.atomic.AtomicBoolean

/** 事件缓存表的辅助类 */

object AttaEventCache {
    /**
     * Set to true by the first uploadCachedEvents call, before the table is queried, so a failed
     * upload is not retried by later inserts or saves.
     */
    private var initialized = AtomicBoolean(false)
    /** 删除事件 */
    fun deleteEvents(events: List<SlaRecord>): Int {
        // The returned count comes straight from the table's reportEvents call and is only logged
        // and passed back.
        val deleted = AttaEventTable.getInstance().reportEvents(events)

        Logger2.debug(H7d278fb7._se_v1("").intern(), ConcatUtil.appendInt(H7d278fb7._se_v1("").intern(), deleted))
        return deleted
    }

    /** 增加事件 */
    fun insertEvents(events: List<SlaRecord>) {
        Logger2.debug(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + events.size)
        // 这里保证第一次insert整个消息的时候可以将旧的事件进行上报

        if (!initialized.get()) {
            // The old rows are uploaded before the new events are written, so this call's events
            // are not part of that upload.
            uploadCachedEvents()
        }

        for (event in events) {
            AttaEventTable.getInstance().insert(event)
        }
    }
    /** 上报缓存事件 */
    fun uploadCachedEvents() {
        // Only the caller that flips the flag from false to true goes on, so concurrent first
        // inserts trigger a single upload.
        if (!initialized.compareAndSet(false, true)) {
            Logger2.debug(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
            return
        }

        // 获取本地存储的上报事件

        val localEvents = AttaEventTable.getInstance().query(limit = H7d278fb7._se_v1("").intern())

        Logger2.debug(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + localEvents.size)

        val canReport = localEvents.isNotEmpty()
        if (canReport) {
            val flushResult = AttaEventReporter.getInstance().reportBatch(localEvents, false)
            // If the batch report fails, the rows stay in the table.
            if (flushResult) {
                deleteEvents(localEvents)
            }
        }
    }
    /** 存储事件 */
    fun saveEvent(event: SlaRecord) {
        Logger2.debug(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + event.key)
        // 这里保证第一次insert整个消息的时候可以将旧的事件进行上报

        if (!initialized.get()) {
            uploadCachedEvents()
        }
        AttaEventTable.getInstance().insert(event)
    }

}
