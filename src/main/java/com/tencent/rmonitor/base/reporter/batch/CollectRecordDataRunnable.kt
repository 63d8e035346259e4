/*
 * Gathers stored report records and uploads them one by one. run reads this process's cached
 * record, picks stored records that fall in a time window around that record's issue time, and
 * purges expired files and rows. It then retries with growing delays until the network is up, and
 * only then builds the pending list and starts sending. cachedRecord, pendingRecords, sendIndex
 * and retryCount are instance state shared by run, the delayed retry callbacks and the
 * self-reposting sendTask, so one instance drives one upload pass. Sending moves through the list
 * by index, reposting sendTask every 500 ms until the index passes the end.
 */
package com.tencent.rmonitor.base.reporter.batch

import android.os.Process
import android.text.TextUtils

import apkmanager.stringen.v1.H7d278fb7

import com.tencent.bugly.common.meta.UserMeta
import com.tencent.bugly.common.network.NetworkWatcher
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.bugly.common.reporter.data.ReportStrategy
import com.tencent.bugly.common.utils.ProcessUtil
import com.tencent.bugly.proguard.AppContextHolder
import com.tencent.bugly.proguard.JsonFactory
import com.tencent.bugly.proguard.LogFormat
import com.tencent.bugly.proguard.ReportCache
import com.tencent.bugly.proguard.SessionReportStore
import com.tencent.bugly.proguard.ExceptionFormatter
import com.tencent.rmonitor.base.db.DBDataStatus
import com.tencent.rmonitor.base.db.table.AttaEventTable
import com.tencent.rmonitor.base.db.table.ReportDataTable
import com.tencent.rmonitor.base.reporter.DiscardReason
import com.tencent.rmonitor.common.util.AppUtil
import com.tencent.rmonitor.common.util.FileUtil
import com.tencent.rmonitor.common.util.JsonFieldReader
import com.tencent.rmonitor.common.util.AttaEvent
import com.tencent.rmonitor.sla.StatisticsReporter

import app.database.DatabaseManager
import app.logging.Logger2 as Logger
import app.perf.stats.CrashCore
import report.dispatch.ReportDispatcher

import org.json.JSONObject

import java.io.File

import kotlin.math.pow

/**
 * Holds the state of one collect-and-send pass; fields are written by run and read later from
 * callbacks posted to ReportDispatcher.
 */
internal class CollectRecordDataRunnable : Runnable {
    // 缓存上一次存的数据
    private var cachedRecord: JSONObject? = null

    // 待上报列表
    private val pendingRecords = ArrayList<ReportData>()

    // 当前发送索引
    private var sendIndex: Int = 0

    // 重试次数，最大10次
    private var retryCount: Int = 0

    /**
     * A single Runnable is reused for every delayed post, so each step of the send loop schedules
     * the same object.
     */
    private val sendTask: Runnable = Runnable { sendNextRecord() }

    companion object {
        // 文件最大2M
        private const val FILE_MAX_SIZE = 2 * 1024 * 1024

        /**
         * Caps the no-network retries; with delays of 1, 2, 4 … seconds capped at 60 s, ten
         * retries wait about 7.5 minutes in total.
         */
        private const val RETRY_COUNT_MAX = 10
    }

    override fun run() {
        val message = H7d278fb7._se_v1("").intern()
        val tag = H7d278fb7._se_v1("").intern()
        Logger.d(tag, message)

        // The process name keys both the cache read here and the cache clear in sendOrRetry.
        val processName = ProcessUtil.getCurrentProcessName(AppContextHolder.getContext())
        // Kept in a field because sendNextRecord later treats a non-null cached record as a reason
        // to skip the size limit.
        cachedRecord = ReportCache.getInstance().readCache(processName)
        Logger.d(tag, "${H7d278fb7._se_v1("").intern()}$cachedRecord")

        // Matching runs before cleanup, so records that cleanup is about to discard can still be
        // picked up here.
        val recordList = findMatchingRecords(cachedRecord)
        // Cleanup happens before the network wait, so expired data is purged even when nothing is
        // ever sent.
        cleanupExpiredData()
        sendOrRetry(processName, recordList)
    }

    /**
     * Returns null when there is no cached record or its strategy field differs from the expected
     * value; otherwise it returns the filtered range query result.
     */
    private fun findMatchingRecords(record: JSONObject?): ArrayList<ReportData>? {
        val tag = H7d278fb7._se_v1("").intern()
        if (record != null) {
            val strategyKey = H7d278fb7._se_v1("").intern()
            val strategy = record.optString(strategyKey)
            if (H7d278fb7._se_v1("").intern() == strategy) {
                val pluginName = record.optString(H7d278fb7._se_v1("").intern())
                val issueTime = record.optLong(H7d278fb7._se_v1("").intern())

                // 查询 issueTime 前 60 秒至后 10 毫秒内的数据
                val recordListRam = queryRangeData(
                    issueTime - 60000,
                    issueTime + 10
                )
                val logPrefix = H7d278fb7._se_v1("").intern()
                if (recordListRam != null) {
                    val recordList: ArrayList<ReportData> = ArrayList<ReportData>()
                    for (data in recordListRam) {
                        val localProcessName: String = JsonFactory.getProcessName(data.getParams())
                        val localPluginName: String = JsonFactory.getPluginName(data.getParams())
                        // Keeps only rows whose plugin matches the cached one and whose process
                        // name equals a fixed value; each kept row is tagged with the cached
                        // strategy string.
                        if (pluginName == localPluginName && H7d278fb7._se_v1("").intern() == localProcessName) {
                            val localIssue = record.optString(strategyKey)
                            // Mutates the ReportData in place, so the tag travels with the object
                            // later sent.
                            putParam(data, localIssue)

                            recordList.add(data)
                        }
                    }
                    Logger.d(tag, "$logPrefix$pluginName${H7d278fb7._se_v1("").intern()}${recordList.size}")

                    return recordList
                }
                Logger.d(tag, LogFormat.format(logPrefix, pluginName, H7d278fb7._se_v1("").intern()))
                // recordListRam is null on this path, so this returns null.
                return recordListRam
            }
        }
        Logger.d(tag, H7d278fb7._se_v1("").intern())
        return null
    }

    private fun putParam(data: ReportData, localIssue: String) {
        // Overwrites any earlier value under the same key.
        data.getParams().put(H7d278fb7._se_v1("").intern(), localIssue)
    }

    // 将参数中记录的文件加入上报数据
    private fun addAttachedFile(data: ReportData) {
        val params = data.getParams()
        val objectKey = H7d278fb7._se_v1("").intern()
        // Attaches a file only when the key maps to a JSONObject that itself contains the path
        // key; other value types are ignored.
        if (params.has(objectKey)) {
            val value = data.getParams().get(objectKey)
            if (value is JSONObject) {
                val filePathKey = H7d278fb7._se_v1("").intern()
                if (value.has(filePathKey)) {
                    val filePath = value.getString(filePathKey)
                    data.addFile(filePath, true, true)
                }
            }
        }
    }

    /**
     * Either sends now or re-posts itself after a backoff, passing the same recordList each time
     * so the matched records survive the wait.
     */
    private fun sendOrRetry(
        processName: String,
        recordList: ArrayList<ReportData>?
    ) {
        val isNetworkConnected = isNetworkConnected()
        val retrySuffix = H7d278fb7._se_v1("").intern()
        val tag = H7d278fb7._se_v1("").intern()
        if (isNetworkConnected) {
            Logger.d(tag, "${H7d278fb7._se_v1("").intern()}$retryCount$retrySuffix")
            // The cache entry is cleared before loading, so a later run of this process will not
            // match the same record again.
            ReportCache.getInstance().writeCache(null, processName)

            loadRecords(recordList)
            scheduleSend()
        } else {
            // 网络未准备好，进行重试
            if (retryCount < RETRY_COUNT_MAX) {
                // retryCount is post-incremented, so the first wait is 2^0·1000 = 1000 ms and the
                // logged count is already 1; at retryCount 6 the raw 64000 ms is cut to 60000.
                val delayMs = (2.0.pow(retryCount++) * 1000L).toLong().coerceAtMost(60000L)
                Logger.d(
                    tag,
                    "${H7d278fb7._se_v1("").intern()}$retryCount${H7d278fb7._se_v1("").intern()}$delayMs${H7d278fb7._se_v1("").intern()}"
                )
                ReportDispatcher.postDelayed(Runnable {
                    sendOrRetry(processName, recordList)
                }, delayMs)
            } else {
                // Past the cap the pass ends here without sending anything.
                Logger.d(tag, "${H7d278fb7._se_v1("").intern()}$retryCount$retrySuffix")
            }
        }
    }

    /**
     * Builds the list in a fixed order: range-matched records first, then unsent database records
     * merged in, then session-store reports appended as they are.
     */
    private fun loadRecords(recordList: MutableList<ReportData>?) {
        pendingRecords.clear()
        // Resetting the index restarts sendNextRecord at the head of the new list.
        sendIndex = 0

        recordList?.let {
            pendingRecords.addAll(it)
        }

        // Merges into pendingRecords in place and attaches files to every entry present at that
        // point; session reports added below are not passed through addAttachedFile.
        mergeUniqueRecords(queryNoneSendValidData(), pendingRecords)

        val sessionRecords = SessionReportStore.getReports()
        sessionRecords?.let {
            pendingRecords.addAll(it)
        }

        if (Logger.debug) {
            Logger.d(H7d278fb7._se_v1("").intern(), "${H7d278fb7._se_v1("").intern()}${pendingRecords.size}")
        }
    }

    private fun scheduleSend() {
        sendNextRecord()
    }

    /**
     * sendIndex is incremented before use, so it is 1-based: with 3 records, calls see 1, 2 and 3
     * and send; the fourth call sees 4, posts nothing and the loop stops.
     */
    private fun sendNextRecord() {
        if (pendingRecords.isEmpty()) {
            return
        }
        val isWiFiConnected = NetworkWatcher.isWiFiConnectedRealtime()
        val hasCachedRecord = cachedRecord != null
        val extraFile2 = AttaEvent.instance.isDebuggable(CrashCore.application)
        // Conditions are re-read on every step, so a WiFi change between records affects later
        // ones.
        sendIndex++
        if (sendIndex <= pendingRecords.size) {
            val report = pendingRecords[sendIndex - 1]
            val shouldUpload = shouldUpload(report, isWiFiConnected, hasCachedRecord, extraFile2)
            val pluginSeparator = H7d278fb7._se_v1("").intern()
            val indexSeparator = H7d278fb7._se_v1("").intern()
            val tag = H7d278fb7._se_v1("").intern()
            if (shouldUpload) {
                val reportStrategy = report.getReportStrategy()
                // Each record gets one attempt on any network with no retries or caching, so a
                // failed upload is not repeated by this loop.
                reportStrategy.setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY)
                reportStrategy.setRetryTimes(0)
                reportStrategy.setNeedCache(false)
                ReportDispatcher.reportNow(report, null)
                Logger.i(
                    tag,
                    "${H7d278fb7._se_v1("").intern()}${pendingRecords.size}$indexSeparator$sendIndex$pluginSeparator${report.getPluginName()}"
                )
            } else {
                Logger.i(
                    tag,
                    "${H7d278fb7._se_v1("").intern()}${pendingRecords.size}$indexSeparator$sendIndex$pluginSeparator${report.getPluginName()}"
                )
            }

            // Posted whether the record was sent or skipped, so every entry takes one 500 ms slot.
            ReportDispatcher.postDelayed(
                sendTask,
                500L
            )
        }
    }

    /**
     * Skips a record only when all four hold: no WiFi, not debuggable, no cached record, and
     * isOversized true; an exception from the size check is logged and the record is uploaded.
     */
    private fun shouldUpload(
        report: ReportData,
        isWiFiConnected: Boolean,
        hasCachedRecord: Boolean,
        extraFile2: Boolean
    ): Boolean {
        try {
            if (! isWiFiConnected && !extraFile2 &&
                !hasCachedRecord && isOversized(report)) {
                return false
            }
        } catch (e: Throwable) {
            Logger.logErrorWithMessage(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern(), e)
        }

        return true
    }

    /**
     * Queries the report table for this app id, process and version; anything other than an
     * ArrayList comes back as null.
     */
    private fun queryNoneSendValidData(): ArrayList<ReportData>? {
        val userMeta: UserMeta = CrashCore.userMeta
        val dataTable = ReportDataTable(
            userMeta.appId,
            AppUtil.getProcessName(CrashCore.application),
            userMeta.appVersion
        )
        // A null cache manager or inner manager short-circuits to null, which the merge treats as
        // no rows.
        val list: Any? = CrashCore.cacheManager?.manager?.executeForResult(
                dataTable
        ) {
            1
        }

        return if (list is ArrayList<*>) {
            list as ArrayList<ReportData>
        } else {
            null
        }
    }

    // 查询 timeStart 到 timeEnd 之间的数据
    private fun queryRangeData(timeStart: Long, timeEnd: Long): ArrayList<ReportData>? {
        val userMeta: UserMeta = CrashCore.userMeta
        val dataTable = ReportDataTable(
            userMeta.appId,
            AppUtil.getProcessName(CrashCore.application),
            userMeta.appVersion
        )
        // Unlike queryNoneSendValidData, this query is limited to the given time range and passes
        // 2 instead of 1.
        dataTable.setTimeRange(timeStart, timeEnd)
        val list: Any? = CrashCore.cacheManager?.manager?.executeForResult(
            dataTable
        ) {
            2
        }

        return if (list is ArrayList<*>) {
            list as ArrayList<ReportData>
        } else {
            null
        }
    }

    /**
     * Returns the realtime connectivity check as it is; there is no caching or debouncing.
     */
    private fun isNetworkConnected(): Boolean {
        val result: Boolean = NetworkWatcher.isNetworkConnectedRealtime()
        if (!result) {
            return false
        }

        return true
    }

    /**
     * 合并去重逻辑
     */
    private fun mergeUniqueRecords(fileList1: ArrayList<ReportData>?, fileList2: ArrayList<ReportData>) {
        // Ids are checked by linear search; ids added below also catch duplicates inside fileList1
        // itself.
        val existingDbIds = fileList2.map { it.getDbId() }.toMutableList()

        // 存储进程 ID 和对应的进程名，避免重复调用 ProcessUtil.getProcessNameByCmdLine()
        val pidProcessMap = mutableMapOf<Int, String?>()

        if (fileList1 != null) {
            for (data in fileList1) {
                // 如果当前数据的 dbId 已存在，跳过当前数据
                if (existingDbIds.contains(data.getDbId())) {
                    continue
                }

                // 检查是否为其他进程的数据
                if (isFromOtherProcess(data, pidProcessMap)) {
                    // 如果满足条件，则将当前数据添加到合并后的列表中
                    fileList2.add(data)
                    existingDbIds.add(data.getDbId())
                }
            }
        }

        // 为每条数据附加参数中记录的文件
        for (record in fileList2) {
            addAttachedFile(record)
        }

        if (Logger.debug) {
            Logger.d(H7d278fb7._se_v1("").intern(), "${H7d278fb7._se_v1("").intern()}${fileList2.size}")
        }
    }
    /**
     * Current-launch data always counts as same-process. Otherwise the record counts as from
     * another process when its pid maps to no name or to a name different from this process's;
     * e.g. both resolving to the same name gives false, a null lookup gives true.
     */
    fun isFromOtherProcess(
        data: ReportData,
        pidProcessMap: MutableMap<Int, String?>,
    ): Boolean {
        var isFromOtherProcess = false
        val tag = H7d278fb7._se_v1("").intern()
        val matchReason: String
        if (data.isCurLaunchData()) {
            // 当前启动的数据不视为其他进程的数据
            matchReason = H7d278fb7._se_v1("").intern()
        } else {
            // 提取当前进程名
            val selfPid = Process.myPid()
            val separator = H7d278fb7._se_v1("").intern()
            val prefix = H7d278fb7._se_v1("").intern()
            if (!pidProcessMap.containsKey(selfPid)) {
                // The map also stores null results, so a pid that failed to resolve is not looked
                // up again.
                pidProcessMap[selfPid] = ProcessUtil.getProcessNameByCmdLine(selfPid)
                Logger.d(tag, "$prefix$selfPid$separator${pidProcessMap[selfPid]}")
            }

            // 提取数据所属进程名
            val targetPid = JsonFactory.getPid(data.getParams())
            if (!pidProcessMap.containsKey(targetPid)) {
                pidProcessMap[targetPid] = ProcessUtil.getProcessNameByCmdLineInner(targetPid)
                Logger.d(tag, "$prefix$targetPid$separator${pidProcessMap[targetPid]}")
            }

            val processMatch = (pidProcessMap[targetPid] != null &&
                TextUtils.equals(pidProcessMap[targetPid], pidProcessMap[selfPid]))
            if (!processMatch) {
                isFromOtherProcess = true
            }
            matchReason = H7d278fb7._se_v1("").intern()
        }

        // Only rows judged same-process, which the merge drops, are logged, and only in debug
        // builds.
        if (!isFromOtherProcess && Logger.debug) {
            val issue = data.getParams().optString(H7d278fb7._se_v1("").intern())
            Logger.d(
                tag,
                "${H7d278fb7._se_v1("").intern()}$issue${H7d278fb7._se_v1("").intern()}$matchReason"
            )
        }

        return isFromOtherProcess
    }
    // 清除保留时间超过3天的内容
    private fun cleanupExpiredData() {
        // 3·24·60·60·1000 = 259,200,000 ms, which still fits in Int before widening.
        val THREE_DAYS_IN_MS = (3 * 24 * 60 * 60 * 1000).toLong()

        val message = H7d278fb7._se_v1("").intern()
        val tag = H7d278fb7._se_v1("").intern()
        Logger.d(tag, message)
        FileUtil.deleteOvertimeFiles(FileUtil.getDataDirPath(), THREE_DAYS_IN_MS)
        // TO_SEND rows older than the threshold are counted as cache expiry and SENT_FAIL rows as
        // retry exhaustion; this only reports statistics and does not delete.
        discardRecordsByStatus(DBDataStatus.TO_SEND, DiscardReason.CACHE_EXPIRE)
        discardRecordsByStatus(DBDataStatus.SENT_FAIL, DiscardReason.RETRY_EXCEEDED)

        for (tableName in DatabaseManager.tables) {
            try {
                Logger.d(tag, "${H7d278fb7._se_v1("").intern()}$tableName")
                if (tableName != AttaEventTable.getTableName()) {
                    // Sent rows are deleted from every registered table except the event table.
                    CrashCore.cacheManager?.manager?.deleteSent(tableName, true)
                }
            } catch (e: Throwable) {
                // Errors are caught per table, so one failing table does not stop cleanup of the
                // rest.
                Logger.e(tag, ExceptionFormatter.appendMessage(e, StringBuilder(H7d278fb7._se_v1("").intern())))
            }
        }
    }

    private fun discardRecordsByStatus(status: DBDataStatus, reason: DiscardReason ) {
        Logger.d(H7d278fb7._se_v1("").intern(), H7d278fb7._se_v1("").intern())
        // Uses the same three-day span as cleanupExpiredData; the selection is filled with the
        // status value and this cutoff.
        val timeThreshold: Long = System.currentTimeMillis() - (3 * 24 * 60 * 60 * 1000)
        val columnPluginName = H7d278fb7._se_v1("").intern()
        val selection = H7d278fb7._se_v1("").intern()
        val args = arrayOf(status.value.toString(), timeThreshold.toString())

        // use closes the cursor even if parsing throws; a null manager skips the query.
        CrashCore.cacheManager?.manager?.query(
                ReportDataTable.getTableName(),
                arrayOf(columnPluginName),
                selection,
                args,
                false
        )?.use { cursor ->
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val jsonStr = cursor.getString(cursor.getColumnIndex(columnPluginName))
                    // The selected column holds a JSON object from which the plugin name and issue
                    // are read.
                    val json = JSONObject(jsonStr)
                    val pluginName = JsonFieldReader.getStringField(json, H7d278fb7._se_v1("").intern())
                    val issue = JsonFieldReader.getStringField(json, H7d278fb7._se_v1("").intern())
                    // Rows missing either field are not reported.
                    if (!TextUtils.isEmpty(pluginName) && !TextUtils.isEmpty(issue)) {
                        StatisticsReporter.getInstance().reportDiscard(pluginName, issue, reason)
                    }
                }
            }
        }
    }

    /**
     * Only three plugin names are size-checked; any other plugin is never oversized. The lengths
     * of listed files that exist are summed, with missing files counting as zero, e.g. 1.5 MB +
     * 0.8 MB = 2.3 MB exceeds the 2,097,152-byte limit.
     */
    private fun isOversized(report: ReportData): Boolean {
        when (report.getPluginName()) {
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern(),
            H7d278fb7._se_v1("").intern() -> {
                var bakFilesLength: Long = 0
                for (fileInfo in report.getFileList()) {
                    val bakFile = File(fileInfo.filePath)
                    if (bakFile.exists()) {
                        bakFilesLength += bakFile.length()
                    }
                }

                Logger.d(H7d278fb7._se_v1("").intern(), "${H7d278fb7._se_v1("").intern()}$bakFilesLength")
                if (bakFilesLength > FILE_MAX_SIZE) {
                    return true
                }
            }
        }

        return false
    }
}
