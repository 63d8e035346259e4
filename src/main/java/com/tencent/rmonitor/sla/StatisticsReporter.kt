/*
 * Aggregates per-key upload statistics and reports them to the backend every ten minutes.
 * reportRecord and reportDiscard check sampling on the caller's thread and post the actual update
 * to ReportDispatcher. Each update changes a StatEntry in the in-memory map and writes a snapshot
 * of that entry to AttaEventCache as a record. flushStats runs on a ten-minute timer and reports
 * one record per entry. When the report succeeds it clears the map and removes those records from
 * the cache. Otherwise the totals keep accumulating until the next attempt.
 */
package com.tencent.rmonitor.sla

import apkmanager.stringen.v1.H7d278fb7
import com.tencent.bugly.proguard.SamplingController
import com.tencent.rmonitor.base.reporter.DiscardReason
import report.dispatch.ReportDispatcher
import app.logging.Logger2

/**
 * 统计数据类
 * 一旦有对象上报被丢弃，则立刻更新数据聚合对象；一旦有上报发生，则立刻更新数据聚合对象；每过10分钟，将所有的数据聚合对象上报。
 * 该类为单例模式。
 */

class StatisticsReporter private constructor() {
    /** HashMap的存储类型，采用的是线程不安全的HashMap实现 */
    private val pendingStats = HashMap<String, StatEntry>()
    /** 定时任务，每10分钟执行一次 */
    private val flushTask = Runnable { flushStats() }

    /**
     * Schedules the first flush when the singleton is created, so the timer starts on the first
     * getInstance call.
     */
    init {
        ReportDispatcher.postDelayed(flushTask, 10 * 60 * 1000L)
    }

    companion object {
        /**
         * Synchronized lazy creation ensures only one instance is built, so the flush timer is
         * posted once.
         */
        private val instanceHolder: Lazy<StatisticsReporter> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { StatisticsReporter() })

        /** 单例 */
        fun getInstance(): StatisticsReporter {
            return instanceHolder.value
        }
    }
    /** 删除传入事件 */
    private fun deleteEvents(reportEventsList: List<SlaRecord>) {
        AttaEventCache.deleteEvents(reportEventsList)
    }
    /** 填充上报事件 */
    private fun fillEvent(stat: StatEntry): SlaRecord {
        val eventRecord: SlaRecord = stat.toRecord()

        AttaEventHelper.fillBaseInfo(eventRecord)

        // The two keys and all counters are written into numbered extra fields, each counter as a
        // decimal string.
        eventRecord.extra0 = stat.firstKey

        eventRecord.extra1 = stat.secondKey

        eventRecord.extra2 = stat.retryExceeded.toString()

        eventRecord.extra3 = stat.failCount.toString()

        eventRecord.extra4 = stat.successCount.toString()

        eventRecord.extra5 = stat.cacheExpired.toString()

        eventRecord.extra10 = stat.successTime.toString()

        eventRecord.extra11 = stat.failTime.toString()

        eventRecord.extra12 = stat.successSize.toString()

        eventRecord.extra13 = stat.failSize.toString()
        return eventRecord
    }
    /** 生成或缓存获取Stat的方法 */
    private fun getOrCreateStat(first: String, second: String): StatEntry {
        // One entry collects every event for a given pair of keys, built by joining the first key
        // and the second key.
        val stateEntryKey = StringBuilder().append(first).append("").append(second).toString()

        var ret = pendingStats.get(stateEntryKey)

        if (ret == null) {
            ret = StatEntry(first, second)
        }

        // This put is a no-op for an existing entry and adds a new one to the map.
        pendingStats.put(stateEntryKey, ret)

        return ret
    }
    /** 进行丢弃事件的处理 */
    private fun applyDiscard(first: String, second: String, reason: DiscardReason) {
        val entry = getOrCreateStat(first, second)
        // Any other reason still creates the entry and saves a snapshot, without changing a
        // counter.
        if (reason === DiscardReason.CACHE_EXPIRE) {
            entry.cacheExpired++
        } else if (reason === DiscardReason.RETRY_EXCEEDED) {
            entry.retryExceeded++
        }
        saveStat(entry)
    }
    /** 进行上报事件的处理 */
    private fun applyRecord(first: String, second: String, success: Boolean, time: Int, size: Int) {
        val entry = getOrCreateStat(first, second)
        // For example, two successes of 30 ms and 100 bytes, then one failure of 50 ms, give
        // successCount 2, successTime 60, successSize 200, failCount 1 and failTime 50.
        if (success) {
            entry.successCount++
            entry.successTime += time
            entry.successSize += size
        } else {
            entry.failCount++
            entry.failTime += time
            entry.failSize += size
        }
        saveStat(entry)
    }

    private fun saveStat(stat: StatEntry) {
        if (Logger2.verboseEnabled) {
            Logger2.verbose(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + stat.firstKey + H7d278fb7._se_v1("").intern() + stat.secondKey)

        }
        // Every single update adds a full snapshot record of the entry to the cache, not just the
        // change.
        AttaEventCache.saveEvent(fillEvent(stat))
    }
    /** 向后台发送上报数据 */
    private fun flushStats() {
        if (Logger2.verboseEnabled)
            Logger2.verbose(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())

        // With nothing pending, nothing is reported, but the timer is still rescheduled below.
        if (pendingStats.isEmpty()) {
            Logger2.debug(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
            // 10分钟后继续处理统计数据

        } else {
            var reportEventsList = ArrayList<SlaRecord>()

            val iterator = pendingStats.values.iterator()
            while (iterator.hasNext()) {
                reportEventsList.add(fillEvent(iterator.next()))
            }
            val flushResult = AttaEventReporter.getInstance().reportBatch(reportEventsList, false)

            // On failure the map is kept, so the next flush reports the totals, including any
            // updates made in between.
            if (flushResult) {
                pendingStats.clear()
                deleteEvents(reportEventsList)
            }
        }
        // Re-posting after each run keeps the ten-minute cycle going, whether the report
        // succeeded, failed or was skipped.
        ReportDispatcher.postDelayed(flushTask, 10 * 60 * 1000L)
    }
    /** 丢弃事件 */
    fun reportDiscard(first: String, second: String, reason: DiscardReason) {
        // Unsampled events are dropped here, before any task is posted or any entry is created.
        if (!SamplingController.getInstance().isSampled(H7d278fb7._se_v1("").intern())) {
            if (Logger2.verboseEnabled) {
                Logger2.verbose(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + first + H7d278fb7._se_v1("").intern() + second + H7d278fb7._se_v1("").intern())
            }
            return
        }

        if (Logger2.verboseEnabled) {
            Logger2.verbose(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + first + H7d278fb7._se_v1("").intern() + second)
        }

        // The map update runs on ReportDispatcher rather than on the caller's thread.
        ReportDispatcher.post(Runnable() { applyDiscard(first, second, reason) })
    }
    /** 上报事件 */
    fun reportRecord(first: String, second: String, success: Boolean, time: Int, size: Int) {
        if (!SamplingController.getInstance().isSampled(H7d278fb7._se_v1("").intern())) {

            if (Logger2.verboseEnabled) {
                Logger2.verbose(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + first + H7d278fb7._se_v1("").intern() + second + H7d278fb7._se_v1("").intern())
            }
            return
        }

        if (Logger2.verboseEnabled) {
            Logger2.verbose(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern() + first + H7d278fb7._se_v1("").intern() + second + H7d278fb7._se_v1("").intern() + success + H7d278fb7._se_v1("").intern() + time + H7d278fb7._se_v1("").intern() + size)
        }
        // Time and size are added to the success or failure totals, depending on the success flag.
        ReportDispatcher.post(Runnable() { applyRecord(first, second, success, time, size) })
    }

}
