/*
 * Turns cached looper performance records into upload objects and trims that cache.
 * buildLooperMetricReportDataAndClearCache reads the cached rows for one plugin from
 * AttaEventTable2, grouped by key, and deletes those rows. For each key, records with the same
 * name are folded together by mergeRecord, and only merged records whose LooperStateUtil flags are
 * zero are kept. The kept records are packed into ReportData objects of at most 100 events each
 * through buildReportPayload and createReportData. clearExpiredCache separately deletes rows
 * against a cutoff three days back and reports each non-empty delete to StatisticsReporter.
 */
package com.tencent.rmonitor.metrics.looper

import android.app.Application
import apkmanager.stringen.v1.StringDecoder
import com.tencent.bugly.common.meta.UserMeta
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.bugly.proguard.JsonFactory
import com.tencent.bugly.proguard.LooperStateUtil
import com.tencent.rmonitor.base.db.table.AttaEventTable2
import com.tencent.rmonitor.base.reporter.DiscardReason
import com.tencent.rmonitor.sla.StatisticsReporter
import app.perf.stats.CrashCore
import app.perf.stats.PerfSample
import app.logging.Logger2
import org.json.JSONArray
import org.json.JSONObject

class LooperMetricReportDataBuilder {
    /**
     * A record qualifies only when computeFlags returns 0; any nonzero result drops it from
     * upload.
     */
    private fun isReportable(record: PerfSample): Boolean {
        return LooperStateUtil.computeFlags(record) == 0
    }

    /**
     * 合并同名记录
     */
    private fun mergeLooperRecords(records: List<JSONObject>?): List<JSONObject>? {
        // Returns null for a null or empty list, and the caller treats that the same as an empty
        // result.
        if (records.isNullOrEmpty()) {
            return null
        }
        //key为记录名称
        val mergeMap = HashMap<String?, PerfSample>()
        // Each row becomes a fresh PerfSample. The first sample with a given name becomes the map
        // value, and later ones are accumulated into it, so three rows named X end as one sample.
        for (jsonObj in records) {
            val record = PerfSample()
            record.fromJson(jsonObj)
            mergeRecord(record, mergeMap)
        }

        // 只有满足上报条件的才加入结果列表
        val merged: MutableList<JSONObject> = mutableListOf()

        // Filtering runs after merging, so the flags are computed on the accumulated totals; the
        // output order follows HashMap iteration, not cache order.
        for ((_, value) in mergeMap.entries) {
            if (isReportable(value)) {
                merged.add(value.toJson())
            }
        }
        return merged
    }

    /**
     * Places the whole chunk in one JSON array under a single field, copying each element into a
     * new JSONArray.
     */
    fun buildReportPayload(chunk: List<JSONObject>): JSONObject {
        val json = JSONObject()
        val metaJsonList = JSONArray()
        for (metaJson in chunk) {
            metaJsonList.put(metaJson)
        }

        val fieldName = StringDecoder._se_v1("").intern()
        json.put(fieldName, metaJsonList)
        return json
    }

    fun buildLooperMetricReportDataAndClearCache(): List<ReportData> {
        val plugin = StringDecoder._se_v1("").intern()


        // 1. 拉取
        val cacheTable = AttaEventTable2(CrashCore.buildReportConfig(), plugin)
        val helper = CrashCore.cacheManager
        // If the cache manager is missing or the result is not a HashMap, resultMap is null and an
        // empty list comes back; the delete of the selected rows below still runs either way.
        val resultMap = (helper?.manager
            ?.executeForResult(cacheTable) { 0 }) as? HashMap<String, List<JSONObject>?>

        // 2. 清理
        helper?.manager
            ?.delete(
                AttaEventTable2.getTableName(),
                cacheTable.selection(),
                cacheTable.selectionArgs()
            )

        val reportDataList: MutableList<ReportData> = ArrayList()

        var totalNormalEvents = 0
        if (resultMap != null) {
            for ((key, records) in resultMap) {
                val merged = mergeLooperRecords(records)
                if (merged.isNullOrEmpty()) {
                    continue
                }
                // Counts reportable merged records across all keys and is used only in the final
                // debug log.
                totalNormalEvents += merged.size

                // 每100个事件合并为一条上报数据
                val splitSize = 100
                var next = 0

                // The pair's first element is passed as the version and its second as the report
                // key, following createReportData's parameter order.
                val identifyPair = AttaEventTable2.splitPair(key)
                while (next < merged.size) {
                    // For example, 250 merged records give the ranges 0 to 100, 100 to 200 and 200
                    // to 250, which makes three ReportData objects.
                    val end = (next + splitSize).coerceAtMost(merged.size)
                    // subList is a view over merged, and buildReportPayload copies its elements
                    // into a JSONArray.
                    val chunk = merged.subList(next, end)

                    val payload = buildReportPayload(chunk)

                    val reportData = createReportData(
                        plugin,
                        identifyPair.first,
                        identifyPair.second,
                        payload
                    )
                    reportDataList.add(reportData)

                    next += splitSize
                }

                // reportDataList.size here is the running total over all keys handled so far, not
                // this key's count.
                if (Logger2.debugEnabled) {
                    Logger2.d(
                        StringDecoder._se_v1("").intern(),
                        (StringDecoder._se_v1("").intern() + plugin
                                + StringDecoder._se_v1("").intern() + identifyPair
                                + StringDecoder._se_v1("").intern() + merged.size
                                + StringDecoder._se_v1("").intern() + reportDataList.size)
                    )
                }
            }
        }


        if (Logger2.debugEnabled) {
            Logger2.d(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + totalNormalEvents
                        + StringDecoder._se_v1("").intern() + reportDataList.size
            )
        }

        return reportDataList
    }

    /**
     * 根据上报key创建真实上报ReportData对象
     *
     * @param plugin plugin id
     * @param version 版本
     * @param reportKey 上报key
     * @param eventObjects json事件数据
     * @return ReportData对象
     */
    fun createReportData(plugin: String, version: String, reportKey: String, eventObjects: JSONObject): ReportData {
        val reportDisgnosisJson = JsonFactory.createWithType(JsonFactory.SYSTEM_TYPE)

        val context: Application? = CrashCore.application
        val userMeta: UserMeta = CrashCore.userMeta
        // The common envelope carries the user metadata, and the version, report key, diagnosis
        // object and event payload are then added under four fields.
        val commonJson = JsonFactory.create(context, StringDecoder._se_v1("").intern(), plugin, userMeta)

        commonJson.put(StringDecoder._se_v1("").intern(), version)
        commonJson.put(StringDecoder._se_v1("").intern(), reportKey)
        commonJson.put(StringDecoder._se_v1("").intern(), reportDisgnosisJson)
        commonJson.put(StringDecoder._se_v1("").intern(), eventObjects)

        // 构建上报对象
        return ReportData(userMeta.uin, 1, plugin, commonJson)
    }

    /**
     * 清除过期的缓存
     */
    fun clearExpiredCache() {
        // 缓存过期时间三天
        val expireMillis = (3 * 24 * 3600 * 1000).toLong()
        // 3 × 24 × 3600 × 1000 is 259,200,000 ms, which fits in an Int before widening; the cutoff
        // is bound as the second selection argument after filterValue.
        val before = System.currentTimeMillis() - expireMillis

        val helper = CrashCore.cacheManager
        val selection = StringDecoder._se_v1("").intern()
        val filterValue = StringDecoder._se_v1("").intern()

        // 删除过期数据
        val expiredRowsNum = helper?.manager?.delete(
            AttaEventTable2.getTableName(),
            selection,
            arrayOf<String>(filterValue, before.toString())
        ) ?: 0
        val pluginId = StringDecoder._se_v1("").intern()

        // The discard is reported once per non-empty delete, with no row count passed along.
        if(expiredRowsNum > 0){
            StatisticsReporter.getInstance().reportDiscard(
                pluginId,
                filterValue,
                DiscardReason.CACHE_EXPIRE
            )
        }

        val deleteRowsNum = helper?.manager?.delete(
            AttaEventTable2.getTableName(),
            selection,
            arrayOf<String>(filterValue, before.toString())
        ) ?: 0
        if(deleteRowsNum > 0){
            StatisticsReporter.getInstance().reportDiscard(
                pluginId,
                filterValue,
                DiscardReason.CACHE_EXPIRE
            )
        }
    }

    /**
     * HashMap accepts a null name, so unnamed records merge into one sample; putting v back under
     * its own key leaves the map unchanged.
     */
    fun mergeRecord(record: PerfSample, targetMap: HashMap<String?, PerfSample>) {
        if (targetMap.containsKey(record.name)) {
            val v: PerfSample? = targetMap.get(record.name)
            if (v != null) {
                v.accumulate(record)
                targetMap.put(record.name, v)
            }
        } else {
            targetMap.put(record.name, record)
        }
    }

    companion object {
    }
}
