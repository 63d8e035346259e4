/*
 * Turns a finished lag sample from the looper monitor into a report record, filters it and hands
 * it on for upload, while also queuing a separate sampled SLA event. The public report entry needs
 * a full stack before any report work happens. From there, buildReportData assembles the JSON
 * payload, handleLagCache parks long lags in pendingReports keyed by the last stack request time,
 * shouldReport applies the configured filters, and doReport notifies listeners and may dispatch at
 * once. A parked record is released by a later sample that has the same key and lasts at least
 * 5000 ms, and is then marked sent after a delay on the monitor thread.
 */
package app.torlavo

import apkmanager.stringen.v1.StringDecoder
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.bugly.common.reporter.data.ReportStrategy
import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.bugly.proguard.JsonFactory
import com.tencent.bugly.proguard.ReportDataSender
import com.tencent.bugly.proguard.ne_2
import com.tencent.bugly.proguard.LagFilterConfig
import com.tencent.bugly.proguard.LagEventHistory
import com.tencent.bugly.proguard.SamplingController
import com.tencent.rmonitor.base.db.DBDataStatus
import com.tencent.rmonitor.base.plugin.monitor.PluginController
import com.tencent.rmonitor.common.util.AppUtil
import com.tencent.rmonitor.common.util.FileUtil
import com.tencent.rmonitor.looper.MonitorInfo
import com.tencent.rmonitor.sla.AttaEventReporter
import com.tencent.rmonitor.sla.SlaRecord
import com.tencent.rmonitor.base.config.ConfigManager
import com.tencent.rmonitor.base.db.table.ReportDataTable
import app.perf.stats.CrashCore
import app.perf.stats.ReportKey
import listener.ConfigHolder
import app.logging.Logger2 as Logger
import report.dispatch.ReportDispatcher
import org.json.JSONObject
import java.io.File
import java.util.HashMap

/**
 * 卡顿上报器
 */
object LagReporter {

    /**
     * 保存检测到的长卡顿的上报数据，最多20条
     */
    private val pendingReports = HashMap<Long, ReportData>(20)

    /**
     * Fills params from the monitor info and passes them to reportWithCustom and appendEvents. It
     * then wraps params in a task object with the user metadata and end times. The stack goes into
     * the payload either inline or, when checkUseFileToTransStacks is set, as a file attached to
     * the record.
     */
    private fun buildReportData(info: MonitorInfo): ReportData {
        val params = JSONObject()
        params.put(StringDecoder._se_v1("").intern(), AppUtil.getProcessName(CrashCore.application))
        val lagDuration = info.getDuration()
        params.put(StringDecoder._se_v1("").intern(), lagDuration)
        val scene = info.getScene()
        params.put(StringDecoder._se_v1("").intern(), scene)
        val sample = info.getLagParam().minIntervalMs
        params.put(StringDecoder._se_v1("").intern(), sample)
        val lastQuickStackCollectTime = info.getLastStackRequestTime()
        params.put(StringDecoder._se_v1("").intern(), lastQuickStackCollectTime)
        val duringTrace = info.getThreadName()
        params.put(StringDecoder._se_v1("").intern(), duringTrace)
        val foreground = info.isAppInForeground()
        params.put(StringDecoder._se_v1("").intern(), foreground)
        val collectTyp = info.getLagParam().tag
        val collectTypeKey = StringDecoder._se_v1("").intern()
        params.put(collectTypeKey, collectTyp)
        val reportSubType = StringDecoder._se_v1("").intern()
        // Runs before the extra object, history, task wrapper and stack are added, so this call is
        // given params in their partial state.
        ReportDataSender.getInstance().reportWithCustom(
            false, reportSubType, info.getScene(), params
        )

        ReportDataSender.getInstance().appendEvents(params)
        val extraKey = StringDecoder._se_v1("").intern()
        // Reuses an extra object that appendEvents may have put into params, or else creates one.
        // The collect type tag is then added to it, so the tag appears both at top level and
        // inside extra.
        var temp = if (params.has(extraKey))
            params.getJSONObject(extraKey)
        else
            null
        if (temp == null) {
            temp = JSONObject()
        }
        temp.put(collectTypeKey, info.getLagParam().tag)
        params.put(extraKey, temp)

        // 获取卡顿时间段内的附加信息
        val historyString = LagEventHistory.d_2.a.a(
            info.getLastStackRequestTime() - 1000L,
            info.getLastStackRequestTime() + info.getDuration()
        )
        // The history window runs from 1000 ms before the last stack request to that time plus the
        // duration. For example, a request at 10000 ms lasting 3000 ms gives a window of 9000 to
        // 13000. Nothing is added when no history is returned.
        if (historyString != null) {
            params.put(StringDecoder._se_v1("").intern(), historyString)
        }
        val userMeta = CrashCore.userMeta

        val taskId = JsonFactory.create(
            CrashCore.application,
            StringDecoder._se_v1("").intern(),
            reportSubType,
            userMeta
        )
        taskId.put(StringDecoder._se_v1("").intern(), params)
        // End time is the last stack request time plus the duration in milliseconds, and it is
        // also stored truncated to whole seconds. For example, 1700 + 2500 = 4200 ms gives 4 s.
        val endTime = info.getLastStackRequestTime() + info.getDuration()
        val timeSecond = endTime / 1000L
        taskId.put(StringDecoder._se_v1("").intern(), endTime)
        taskId.put(StringDecoder._se_v1("").intern(), timeSecond)
        val mUin = userMeta.uin
        val type = StringDecoder._se_v1("").intern()
        val report = ReportData(mUin, 1, type, taskId)
        // Link data recording is switched on for every lag record built here.
        report.setShouldRecordLinkData(true)

        val stackKey = StringDecoder._se_v1("").intern()
        // 需要用文件传递堆栈时，将堆栈写入文件并作为附件上报
        if (info.checkUseFileToTransStacks()) {
            val stackFiles = arrayOf(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            // The stack file gets a generated unique name in the app files directory and is
            // written with append off. The record takes the absolute path as an attachment, while
            // the payload keeps only the file name.
            val fileName = FileUtil.generateUniqueName(stackFiles[0], stackFiles[1])
            val stackDir = FileUtil.getFilesDirWithSeparator()
            val file = File(stackDir, fileName)
            val stacks = info.getFullStack().toString()
            FileUtil.writeString(file.absolutePath, stacks, false)
            val stackFile = file.absolutePath
            report.addFile(stackFile, true, true)
            val fileInfo = JSONObject()
            fileInfo.put(StringDecoder._se_v1("").intern(), fileName)
            taskId.put(stackKey, fileInfo)
        } else {
            // Without file transfer, the full stack object itself is put into the task payload
            // under the same key.
            taskId.put(stackKey, info.getFullStack())
        }

        return report
    }


    /**
     * 延迟处理上报完成：数据未入库时延迟1000ms，否则延迟200ms
     */
    private fun scheduleReport(data: ReportData) {
        // finishReport only updates rows with a positive id, so a record whose id is still 0 waits
        // longer before it is checked.
        val delayMs: Long = if (data.getDbId() == 0) {
            1000L
        } else {
            200L
        }
        val realDispatch = Runnable {
            finishReport(data)
        }
        // finishReport runs later on the monitor thread, not on the caller's thread.
        ThreadManager.runInMonitorThread(realDispatch, delayMs)
    }

    /**
     * 将已入库的卡顿数据标记为已发送
     */
    private fun finishReport(data: ReportData) {
        // Update the database.
        if (data.getDbId() > 0) {
            // Update record
            CrashCore.cacheManager?.manager?.updateStatus(
                ReportDataTable.getTableName(),
                data.getDbId().toLong(),
                DBDataStatus.SENT.value)
        }

        // The database update above is skipped, not failed, when there is no cache manager or the
        // id is not positive.
        if (Logger.debug) {
            val info = data.getParams().optString(StringDecoder._se_v1("").intern())
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + info)
        }
    }


    // region private method

    /**
     * 是否需要进行此卡顿的上报
     *
     * 判断规则如下：
     *
     * 1.卡顿耗时超过配置的上限 g()，则忽略
     *
     * 2.采集堆栈次数少于 i()，且除去采集间隔后的耗时超过 f() * 采集次数 + 采集间隔，则忽略
     *
     * @param [info] 卡顿监控信息
     * @return `true` 是，应该上报; `false` 否，不应该上报
     */
    private fun shouldReport(info: MonitorInfo): Boolean {

        // 如果总开关没打开，那么 shouldReport 直接返回为 true
        val comConfig = ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern())?.config
        // A missing or differently typed plugin config lets every lag through, as does a disabled
        // e() switch.
        val config = comConfig as? LagFilterConfig ?: return true
        if (!config.e()) {
            return true
        }
        val tag = StringDecoder._se_v1("").intern()

        /**
         * 卡顿过长直接忽略
         */
        val lagTime = info.getDuration()
        // Lags longer than g() are dropped whatever their stack sample count.
        if (lagTime > config.g()) {
            val msg = StringDecoder._se_v1("").intern()
            Logger.i(tag, msg + lagTime + StringDecoder._se_v1("").intern() + config.g())
            return false
        }

        // Get sample counts.
        val collectCount = info.getCollectStackMsgCount()
        val sampleInterval = info.getLagParam().minIntervalMs
        // 除去采集间隔后的耗时
        val realInterval = lagTime - sampleInterval * collectCount
        // 预期最大间隔
        val expectInterval = config.f() * collectCount.toLong() + sampleInterval

        // For example, a 3000 ms lag with 2 samples at a 500 ms interval gives realInterval 2000.
        // With f() = 600, expectInterval is 1700, so the lag is dropped if i() is above 2. With
        // zero samples, realInterval is the whole duration and expectInterval is just the
        // interval. Both conditions must hold for a drop.
        if (collectCount < config.i() && realInterval > expectInterval) {
            Logger.i(
                tag,
                StringDecoder._se_v1("").intern() + lagTime +
                    StringDecoder._se_v1("").intern() + collectCount +
                    StringDecoder._se_v1("").intern() + sampleInterval +
                    StringDecoder._se_v1("").intern() + realInterval +
                    StringDecoder._se_v1("").intern() + expectInterval + '}'
            )
            return false
        }
        return true
    }
    // endregion


    // region 耗时模块
    /**
     * 缓存长卡顿的上报数据，卡顿结束后取出处理
     * @param [info] 卡顿监控信息
     * @param [data] 耗时卡顿数据
     */
    private fun handleLagCache(info: MonitorInfo, data: ReportData) {
        val paramLabel = StringDecoder._se_v1("").intern()
        val timeLabel = StringDecoder._se_v1("").intern()
        val tag = StringDecoder._se_v1("").intern()
        val paramKey = StringDecoder._se_v1("").intern()

        // A lag flagged as long is cached and switched to next-launch upload. A later sample that
        // is not flagged, lasts at least 5000 ms and has the same last stack request time takes
        // the cached record out for delayed finishing. Samples that are neither do nothing here.
        if (info.isDetectedLongLag()) {
            // Once 20 entries are held, the whole map is cleared, not just the oldest entry, so
            // those cached records can no longer be released by a later sample.
            if (pendingReports.size >= 20) {
                pendingReports.clear()
            }
            // A duplicate key replaces the record stored earlier.
            pendingReports.put(info.getLastStackRequestTime(), data)

            /**
             * 长卡顿推迟到下次App启动时进行上报
             */
            data.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_NEXT_LAUNCH)
            if (Logger.verbose) {
                val errMsg = data.getParams().optString(paramKey)
                Logger.v(tag, StringDecoder._se_v1("").intern() + info.getDuration() + timeLabel + info.getLastStackRequestTime() + paramLabel + errMsg)
            }
        } else if (info.getDuration() >= 5000L) {
            // In this branch the current data is neither cached nor scheduled; only the earlier
            // record stored under this key is.
            val lastData = pendingReports.remove(info.getLastStackRequestTime())
            if (lastData != null) {
                // 取出之前缓存的长卡顿数据，延迟处理
                scheduleReport(lastData)
            }
            if (Logger.verbose) {
                val errMsg = data.getParams().optString(paramKey)
                Logger.v(tag, StringDecoder._se_v1("").intern() + info.getDuration() + timeLabel + info.getLastStackRequestTime() + paramLabel + errMsg)
            }
        }
    }


    /**
     * 构建上报数据，按规则上报或直接标记为已发送
     * @param [info] 监控器状态
     */
    private fun reportIfNeeded(info: MonitorInfo): Boolean {
        // Caching runs before filtering, so a long lag is cached even when shouldReport then
        // rejects it.
        val data = buildReportData(info)
        handleLagCache(info, data)

        // 耗时堆栈是否应该上报
        val isShouldReport = shouldReport(info)
        if (isShouldReport) {
            return doReport(data, info)
        } else {
            // A rejected record is marked SENT in the store through its db id, and false is
            // returned.
            ReportDispatcher.getStore().updateStatus(data.getDbId(), DBDataStatus.SENT)
            return false
        }
    }

    /**
     * 执行真正的上报动作
     */
    private fun doReport(data: ReportData, info: MonitorInfo): Boolean {
        val tag = StringDecoder._se_v1("").intern()
        try {
            val reportKey = ReportKey(data.getParams(), info.getThreadId().toString(), info.getThreadName())
            // Every registered listener gets a key built from the params, thread id and thread
            // name, before any dispatch decision.
            for (listener in ConfigHolder.getListeners()) {
                listener.onLagReport(reportKey)
            }
            // Immediate dispatch happens only when the plugin sampling check passes. Otherwise
            // only a verbose log is written, yet true is still returned.
            if (PluginController.shouldReportSampledExtra(StringDecoder._se_v1("").intern())) {
                ReportDispatcher.reportNow(data, null)
            } else {
                if (Logger.verbose) {
                    Logger.v(tag, StringDecoder._se_v1("").intern() + info.getThreadName() + StringDecoder._se_v1("").intern() + info.getDuration() + StringDecoder._se_v1("").intern() + info.getScene() + StringDecoder._se_v1("").intern() + info.isAppInForeground() + "")
                }
            }
            return true
        } catch (th: Throwable) {
            val msg = StringDecoder._se_v1("").intern()
            Logger.w(tag, msg + Logger.stackTraceToString(th))
            // Any throwable from the listeners or the dispatch is logged as a warning and turns
            // into false.
            return false
        }
    }
    // endregion


    /**
     * 进行SLA策略的开启和上报
     * @param [info] 监控相关状态参数
     */
    private fun reportSla(info: MonitorInfo) {
        val eventName = StringDecoder._se_v1("").intern()
        // The SLA record is built only when its event name is sampled; otherwise nothing is
        // queued.
        if (!SamplingController.getInstance().isSampled(eventName)) {
            return
        }
        val sla = SlaRecord(eventName)
        val avgCollectStackMsgCost = info.getAvgCollectStackMsgCost()
        sla.extra0 = avgCollectStackMsgCost.toString()
        val avgCollectStackMsgDelay = info.getAvgCollectStackMsgDelay()
        sla.extra1 = avgCollectStackMsgDelay.toString()
        sla.extra6 = info.getCollectStackMsgCount().toString()
        sla.extra7 = info.getDuration().toString()
        // The level holds the duration truncated to Int.
        sla.level = info.getDuration().toInt()
        // extra8 marks whether a full stack was present for this sample.
        if (info.getFullStack() == null) {
            sla.extra8 = StringDecoder._se_v1("").intern()
        } else {
            sla.extra8 = StringDecoder._se_v1("").intern()
        }

        sla.extra9 = ne_2.k().g()
        sla.extra10 = ne_2.o.b()
        sla.extra11 = ne_2.o.d()
        sla.extra12 = info.getQuickTraceFlag().toString()
        // 平均采集耗时/1000 与平均延迟之和不超过20视为成功
        val isSLASuccess = !(avgCollectStackMsgCost / 1000 + avgCollectStackMsgDelay > 20.0)
        sla.errorCode = if (isSLASuccess) 1 else 0
        AttaEventReporter.getInstance().enqueue(sla)
    }

    /**
     * Without a full stack, no report is built and false is returned. The SLA step still runs on
     * every call, after any report work.
     */
    fun report(info: MonitorInfo): Boolean {
        val isHappen = if (info.getFullStack() != null) {
            reportIfNeeded(info)
        } else {
            false
        }
        reportSla(info)
        return isHappen
    }
}
