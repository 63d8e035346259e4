/*
 * Accepts ReportData through reportNow, drops reports from blocked plugins, and puts each report
 * or runnable on a priority queue that one worker thread drains. The worker sends each report
 * through a lazily built UploadProxy and wraps the caller's callback in ReportDispatchCallback,
 * which calls back into reportResult and retryFromCallback. Retries go back onto the same queue,
 * either at once or after a backoff delay timed by a Handler on the monitor thread looper. start
 * must run before anything is processed, and tasks offered earlier wait in the queue until then.
 */
package report.dispatch

import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils

import apkmanager.stringen.v1.StringDecoder

import com.tencent.bugly.common.network.NetworkWatcher
import com.tencent.bugly.common.reporter.IReporter
import com.tencent.bugly.common.reporter.IReporter.ReportCallback
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.bugly.common.reporter.data.ReportStrategy
import com.tencent.bugly.common.reporter.upload.UploadProxy
import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.bugly.proguard.ReportSendListener
import com.tencent.bugly.proguard.ReportCache
import com.tencent.bugly.proguard.JsonFactory
import com.tencent.bugly.proguard.SamplingController
import com.tencent.rmonitor.base.plugin.monitor.PluginController
import com.tencent.rmonitor.base.reporter.DiscardReason
import com.tencent.rmonitor.base.reporter.batch.BatchReporter
import com.tencent.rmonitor.common.util.JsonFieldReader
import com.tencent.rmonitor.sla.AttaEventReporter
import com.tencent.rmonitor.sla.StatisticsReporter
import com.tencent.rmonitor.sla.SlaRecord

import app.logging.Logger2
import app.perf.stats.CrashCore

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * 数据上报入口：实现 IReporter 接口，按优先级排队上报并处理重试。
 */
object ReportDispatcher : IReporter {

    /**
     * Volatile so that the unsynchronized fast check in start sees a write made by another thread;
     * the synchronized block then makes the check-and-start happen once.
     */
    @Volatile
    private var initialized = false
    /**
     * Used only for timing; delayed work is put back on the queue, so it runs on the worker thread
     * and not on the looper thread.
     */
    private val handler = Handler(ThreadManager.getMonitorThreadLooper())
    /**
     * Persists reports and updates their status by dbId; a dbId above zero marks data that came
     * from this store.
     */
    private var store: ReportStore = BatchReporter()
    private val queue = PriorityBlockingQueue<ReportTask>()
    /**
     * One Thread object for the whole process; start guards it because Thread.start throws
     * IllegalThreadStateException on a second call.
     */
    private val worker = Thread { drainQueue() }
    /**
     * Created on the first send that has a non-empty appId, then reused; it stays null while appId
     * is empty.
     */
    private var uploader: IReporter? = null
    private var uploadListener: ReportSendListener? = null

    val isInitialized: Boolean
        get() = initialized

    fun getStore(): ReportStore = store

    /**
     * True for UPLOAD_ANY, or for UPLOAD_WIFI while Wi-Fi is connected at this moment; any other
     * case makes reportNow cache the data instead.
     */
    private fun shouldUploadNow(data: ReportData): Boolean {
        return data.getReportStrategy().getUploadStrategy() == ReportStrategy.UploadStrategy.UPLOAD_ANY ||
            (data.getReportStrategy().getUploadStrategy() == ReportStrategy.UploadStrategy.UPLOAD_WIFI && NetworkWatcher.isWiFiConnectedRealtime())
    }

    /**
     * A disabled plugin always blocks. The canReport check applies only to new data with dbId <=
     * 0, so records reloaded from the store are still sent when canReport is false.
     */
    private fun isBlocked(data: ReportData): Boolean {
        val pluginName = data.getPluginName()
        val tag = StringDecoder._se_v1("").intern()
        if (!PluginController.isEnabled(pluginName)) {
            Logger2.d(tag, StringDecoder._se_v1("").intern() + data)
            return true
        }
        if (data.getDbId() <= 0 && !PluginController.canReport(pluginName)) {
            Logger2.d(tag, StringDecoder._se_v1("").intern() + data)
            return true
        }
        return false
    }

    /**
     * Runnables get fixed priority 2; tasks with a larger priority number leave the queue before
     * them.
     */
    fun post(runnable: Runnable) {
        queue.offer(newTask(2, runnable))
    }

    /**
     * After the delay the runnable is requeued, so it runs on the worker thread in priority order,
     * not directly on the handler's thread.
     */
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(Runnable { requeueRunnable(runnable) }, delayMillis)
    }

    /**
     * Every branch records statistics with completeSucceed. Only a final failure of data not
     * loaded from the store (no retry, dbId <= 0) also records a RETRY_EXCEEDED discard. From the
     * callback: success passes (true, true), a failure with a retry passes (false, true), and a
     * failure without one passes (false, false).
     */
    fun reportResult(
        data: ReportData,
        completeSucceed: Boolean,
        shouldRetry: Boolean,
        retryParam: Int,
        statusCode: Int,
        costMs: Long
    ) {
        val fromDb = data.getDbId() > 0
        if (completeSucceed) {
            reportStatistics(data, true, retryParam, statusCode, costMs)
        } else if (shouldRetry) {
            reportStatistics(data, false, retryParam, statusCode, costMs)
        } else if (fromDb) {
            reportStatistics(data, false, retryParam, statusCode, costMs)
        } else {
            reportDiscarded(data, DiscardReason.RETRY_EXCEEDED)
            reportStatistics(data, false, retryParam, statusCode, costMs)
        }
    }

    /**
     * Always returns true, whether the data is blocked, cached or queued; the real outcome arrives
     * only through the callback.
     */
    override fun reportNow(data: ReportData, callback: ReportCallback?): Boolean {
        val tag = StringDecoder._se_v1("").intern()
        if (Logger2.verboseEnabled) {
            Logger2.v(tag, StringDecoder._se_v1("").intern() + data)
        }
        // Emergency plugins have their strategy changed to UPLOAD_ANY on the data itself, so
        // shouldUploadNow below never holds them back for Wi-Fi.
        if (data.getReportStrategy().getUploadStrategy() != ReportStrategy.UploadStrategy.UPLOAD_ANY &&
            ReportStrategy.isEmergencyPlugin(data.getPluginName())
        ) {
            data.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY)
            if (Logger2.verboseEnabled) {
                Logger2.v(tag, StringDecoder._se_v1("").intern() + data)
            }
        }
        if (isBlocked(data)) {
            callback?.onBlocked(data.getDbId())
            return true
        }
        if (data.getShouldRecordLinkData()) {
            ReportCache.getInstance().process(data.getParams())
            // Clearing the flag means calling reportNow again with the same data does not process
            // its params a second time.
            data.setShouldRecordLinkData(false)
        }
        if (shouldUploadNow(data)) {
            queue.offer(ReportTask(data.getReportStrategy().getPriority(), data, callback))
        } else {
            if (Logger2.verboseEnabled) {
                Logger2.v(tag, StringDecoder._se_v1("").intern() + data)
            }
            // The store write runs on the worker thread through the queue, while onCached fires
            // right away, before that write has happened.
            queue.offer(newTask(2, Runnable { storeReport(data) }))
            callback?.onCached()
        }
        return true
    }

    fun start() {
        if (initialized) return
        Logger2.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
        synchronized(this) {
            if (!initialized) {
                store.start()
                worker.start()
                initialized = true
            }
        }
    }

    /**
     * Builds a task with no data, so drainQueue only runs its runnable and sends nothing.
     */
    private fun newTask(priority: Int, runnable: Runnable): ReportTask {
        val task = ReportTask(priority, null, null)
        task.runnable = runnable
        return task
    }

    private fun requeueReport(data: ReportData, callback: ReportCallback?) {
        queue.offer(ReportTask(data.getReportStrategy().getPriority(), data, callback))
    }

    private fun requeueRunnable(runnable: Runnable) {
        queue.offer(newTask(2, runnable))
    }

    /**
     * Gives ReportDispatchCallback access to the private retry logic.
     */
    internal fun retryFromCallback(statusCode: Int, data: ReportData, callback: ReportCallback?): Boolean {
        return handleRetry(statusCode, data, callback)
    }

    private fun handleRetry(statusCode: Int, data: ReportData, callback: ReportCallback?): Boolean {
        val strategy = data.getReportStrategy()
        val tag = StringDecoder._se_v1("").intern()
        // Status 600 or 700 uses up the whole retry budget by setting the retry count to its
        // maximum, so remaining becomes 0 and false is returned.
        if (statusCode == 600 || statusCode == 700) {
            if (Logger2.verboseEnabled) {
                Logger2.v(tag, StringDecoder._se_v1("").intern() + data)
            }
            strategy.setAlreadyRetryTimes(strategy.getRetryTimes())
        }
        // Example: retryTimes 3 and alreadyRetryTimes 1 give remaining 2, so a retry is scheduled
        // and the count becomes 2. With retryTimes 0, remaining is 0 and no retry ever happens.
        val remaining = strategy.getRetryTimes() - strategy.getAlreadyRetryTimes()
        if (Logger2.verboseEnabled) {
            Logger2.v(tag, StringDecoder._se_v1("").intern() + remaining + StringDecoder._se_v1("").intern() + data)
        }
        if (remaining <= 0) {
            if (Logger2.verboseEnabled) {
                Logger2.v(tag, StringDecoder._se_v1("").intern() + data)
            }
            return false
        }
        strategy.setAlreadyRetryTimes(strategy.getAlreadyRetryTimes() + 1)
        when (strategy.getRetryStrategy()) {
            ReportStrategy.RetryStrategy.RETRY_BACKOFF -> {
                // 指数退避：60 秒乘以 2 的（已重试次数 - 1）次方
                val delay = (Math.pow(2.0, (strategy.getAlreadyRetryTimes() - 1).toDouble()) * 60000).toLong()
                if (Logger2.verboseEnabled) {
                    Logger2.v(tag, StringDecoder._se_v1("").intern() + data + ' ' + delay + StringDecoder._se_v1("").intern())
                }
                // After the delay the same data and caller callback go back on the queue at the
                // data's priority.
                handler.postDelayed(Runnable { requeueReport(data, callback) }, delay)
                return true
            }
            ReportStrategy.RetryStrategy.RETRY_IMMEDIATELY -> {
                if (Logger2.verboseEnabled) {
                    Logger2.v(tag, StringDecoder._se_v1("").intern() + data)
                }
                queue.offer(ReportTask(data.getReportStrategy().getPriority(), data, callback))
                return true
            }
            else -> return true
        }
    }

    /**
     * Only reportType 1 is counted, and only when both params fields are non-empty; other data is
     * ignored without a log.
     */
    private fun reportDiscarded(data: ReportData, discardReason: DiscardReason) {
        if (data.getReportType() == 1) {
            val firstParamValue = JsonFieldReader.getStringField(data.getParams(), StringDecoder._se_v1("").intern())
            val secondParamValue = JsonFieldReader.getStringField(data.getParams(), StringDecoder._se_v1("").intern())
            if (!TextUtils.isEmpty(firstParamValue) && !TextUtils.isEmpty(secondParamValue)) {
                StatisticsReporter.getInstance().reportDiscard(firstParamValue, secondParamValue, discardReason)
            }
        }
    }

    /**
     * Same filter as reportDiscarded. Failures are also passed to reportAttaEvent, and costMs is
     * cut to Int for the record.
     */
    private fun reportStatistics(data: ReportData, completeSucceed: Boolean, shouldRetry: Int, statusCode: Int, costMs: Long) {
        if (data.getReportType() == 1) {
            val firstParamValue = JsonFieldReader.getStringField(data.getParams(), StringDecoder._se_v1("").intern())
            val secondParamValue = JsonFieldReader.getStringField(data.getParams(), StringDecoder._se_v1("").intern())
            if (!TextUtils.isEmpty(firstParamValue) && !TextUtils.isEmpty(secondParamValue)) {
                StatisticsReporter.getInstance().reportRecord(firstParamValue, secondParamValue, completeSucceed, statusCode, costMs.toInt())
                if (!completeSucceed) {
                    reportAttaEvent(data, shouldRetry, statusCode, costMs)
                }
            }
        }
    }

    private fun reportAttaEvent(data: ReportData, shouldRetry: Int, statusCode: Int, costMs: Long) {
        val samplingKey = StringDecoder._se_v1("").intern()
        // Unsampled failures are only logged and then dropped.
        if (!SamplingController.getInstance().isSampled(samplingKey)) {
            if (Logger2.verboseEnabled) {
                Logger2.v(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + data.getEventName() + StringDecoder._se_v1("").intern() + shouldRetry
                )
            }
            return
        }
        val record = SlaRecord()
        record.key = samplingKey
        // errorCode is always 0; the actual status code is stored as text in extra6, and the retry
        // value goes in status.
        record.errorCode = 0
        record.status = shouldRetry
        record.level = costMs.toInt()
        record.extra0 = JsonFieldReader.getStringField(data.getParams(), StringDecoder._se_v1("").intern())
        record.extra1 = JsonFieldReader.getStringField(data.getParams(), StringDecoder._se_v1("").intern())
        record.extra6 = statusCode.toString()
        record.extra7 = JsonFieldReader.getStringField(data.getParams(), StringDecoder._se_v1("").intern())
        AttaEventReporter.getInstance().enqueue(record)
    }

    private fun sendReport(data: ReportData, callback: ReportCallback?) {
        val tag = StringDecoder._se_v1("").intern()
        if (Logger2.verboseEnabled) {
            Logger2.v(tag, StringDecoder._se_v1("").intern() + data.getParams())
        }
        // New data that needs caching is stored before the upload, so the store holds a copy while
        // the upload is in flight; stored data (dbId > 0) is not written again.
        if (data.getReportStrategy().getNeedCache() && data.getDbId() <= 0) {
            store.store(data)
        }
        if (Logger2.verboseEnabled) {
            Logger2.v(tag, StringDecoder._se_v1("").intern() + data)
        }
        // Taken just before the upload, so the cost covers only the upload and not the time spent
        // waiting in the queue.
        val startUpTime = SystemClock.uptimeMillis()
        // When no uploader can be made the call is skipped, and neither the wrapper nor the
        // caller's callback is invoked.
        obtainUploader()?.reportNow(data, ReportDispatchCallback(data, callback, startUpTime))
        val listener = uploadListener
        listener?.a(JsonFactory.getPluginName(data.getParams()), data)
    }

    /**
     * Logs an error for an empty appId or a null application, but only appId controls whether the
     * proxy is built; once built, it is reused no matter what appId becomes later.
     */
    private fun obtainUploader(): IReporter? {
        val userInfo = CrashCore.userMeta
        val tag = StringDecoder._se_v1("").intern()
        if (TextUtils.isEmpty(userInfo.appId)) {
            Logger2.e(tag, StringDecoder._se_v1("").intern())
        }
        if (CrashCore.application == null) {
            Logger2.e(tag, StringDecoder._se_v1("").intern())
        }
        if (uploader == null && !TextUtils.isEmpty(userInfo.appId)) {
            uploader = UploadProxy(CrashCore.application, userInfo.appId)
        }
        if (uploader == null) {
            Logger2.e(tag, StringDecoder._se_v1("").intern())
        }
        return uploader
    }

    private fun storeReport(data: ReportData) {
        store.store(data)
    }

    /**
     * Runs forever on the worker thread and blocks in take while the queue is empty. A task may
     * carry a runnable, a report or both, and the runnable runs first. Catching Throwable keeps
     * one failing task from ending the thread and stopping all later reports.
     */
    private fun drainQueue() {
        while (true) {
            val job = queue.take()
            try {
                job.runnable?.run()
                val payload = job.reportData
                if (payload != null) {
                    sendReport(payload, job.callback)
                }
            } catch (throwable: Throwable) {
                Logger2.logThrowable(StringDecoder._se_v1("").intern(), throwable)
            }
        }
    }

    // 优先级高者先出队，同优先级按入队顺序
    class ReportTask(
        private val priority: Int,
        val reportData: ReportData?,
        val callback: ReportCallback?
    ) : Comparable<ReportTask> {
        /**
         * Taken from a shared counter when the task is built, so a requeued report gets a new
         * number and lines up behind equal-priority tasks already waiting.
         */
        private val sequenceNumber: Int = sequence.getAndIncrement()
        var runnable: Runnable? = null

        override fun compareTo(other: ReportTask): Int {
            return compareTask(other)
        }

        private fun compareTask(other: ReportTask): Int {
            val oriPriority = this.priority
            val dstPriority = other.priority
            return when {
                // The order is reversed because PriorityBlockingQueue takes the smallest element
                // first. Example: priority 3 against 2 returns -1, so priority 3 leaves the queue
                // first.
                oriPriority < dstPriority -> 1
                oriPriority > dstPriority -> -1
                else -> compareSequence(other.sequenceNumber)
            }
        }

        private fun compareSequence(dstSequence: Int): Int {
            return when {
                // For equal priorities the lower sequence number is smaller, so it is taken first,
                // which keeps arrival order.
                sequenceNumber > dstSequence -> 1
                sequenceNumber < dstSequence -> -1
                else -> 0
            }
        }

        companion object {
            private val sequence = AtomicInteger(0)
        }
    }
}
