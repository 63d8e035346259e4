/*
 * Groups sampled stacks into one StackQueue per lastStackRequestTime. When monitoring ends it can
 * merge the queue into a JSON stack on monitorInfo.fullStack. Unless a long lag was detected, it
 * then posts the queue to the handler to be recycled. Counts of posted and recycled queues, plus
 * the number of live queues, drive checkStackTraceNormal, which marks stack tracing abnormal or
 * normal.
 */
package com.tencent.rmonitor.looper.provider

import apkmanager.stringen.v1.StringDecoder
import com.tencent.rmonitor.looper.MonitorInfo
import com.tencent.rmonitor.looper.meta.StackFrame
import com.tencent.rmonitor.looper.meta.StackQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import app.logging.Logger2 as Logger
import org.json.JSONArray
import org.json.JSONObject

/**
 * 堆栈采样数据提供者
 *
 * 按采样请求时间将采样数据存入同一StackQueue，监控结束时合并出最终的堆栈数据。
 */
internal open class StackQueueProvider() : BaseStackProvider() {

    /**
     * Keyed by lastStackRequestTime, so samples from one request share a queue.
     */
    private val queues = ConcurrentHashMap<Long, StackQueue>()
    /**
     * postedCount minus recycledCount is the number of queues posted but not yet recycled.
     */
    private val postedCount = AtomicInteger()
    private val recycledCount = AtomicInteger()

    override fun onMonitorStart(monitorInfo: MonitorInfo) {
    }

    override fun onMonitorEnd(monitorInfo: MonitorInfo, needBuildStack: Boolean) {
        val detectedLongLag = monitorInfo.isDetectedLongLag
        // After a long lag the queue is only read, so it stays in the map under its key. Otherwise
        // it is removed. If no queue exists, the method returns without running the health check.
        val queue = if (detectedLongLag) {
            queues[monitorInfo.lastStackRequestTime]
        } else {
            queues.remove(monitorInfo.lastStackRequestTime)
        } ?: return

        if (needBuildStack) {
            queue.dealStackTrace {
                try {
                    monitorInfo.fullStack = buildStackJson(it)
                } catch (e: Throwable) {
                    // A failure while building leaves fullStack null instead of throwing.
                    monitorInfo.fullStack = null
                }
            }
        }

        if (!detectedLongLag) {
            // With no handler, a removed queue is neither recycled nor counted.
            getHandler()?.let {
                postedCount.incrementAndGet()
                it.post { recycleQueue(queue) }
            }
        }

        checkStackTraceNormal()
    }

    override fun checkStackTraceNormal() {
        val queueSize = queues.size
        // Worked example: 30 posted and 10 recycled gives a lag of 20.
        val recycleLag = postedCount.get() - recycledCount.get()

        // 如果当前的片段数超过限额，或者有一定数量没回收的片段，记异常
        if (queueSize > 20 ||
            recycleLag > 100) {
            markStackTrace(false)
            return
        }

        // 如果恢复服务了，清除异常标记
        if (queueSize < 10 &&
            recycleLag < 50) {
            markStackTrace(true)
        }
    }

    override fun onStackSampled(monitorInfo: MonitorInfo, stackTrace: Array<StackTraceElement>) {
        var queue = queues[monitorInfo.lastStackRequestTime]
        if (queue == null) {
            // Only the first request for a key creates a queue. Later samples whose key has no
            // queue are logged and dropped.
            if (isFirstStackRequest(monitorInfo)) {
                queue = StackQueue.obtain()
                queue?.let {
                    queues[monitorInfo.lastStackRequestTime] = it
                }
            } else {
                Logger.d(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + monitorInfo.lastStackRequestTime
                )
            }
        }
        // If obtain returned null, the sample is lost.
        queue?.addStackTrace(stackTrace)
    }

    // 片段数超过限额时，回收全部片段
    fun trimQueues() {
        // Each trimmed queue is counted as both posted and recycled, so the lag stays the same.
        if (queues.size > 20) {
            for (key in queues.keys()) {
                key ?: continue
                queues.remove(key)?.let {
                    postedCount.incrementAndGet()
                    StackQueue.recycle(it)
                    recycledCount.incrementAndGet()
                }
            }
        }
    }

    /**
     * Runs on the handler thread. It recycles the queue, then trims, then checks health again.
     */
    private fun recycleQueue(queue: StackQueue) {
        StackQueue.recycle(queue)
        recycledCount.incrementAndGet()

        trimQueues()

        checkStackTraceNormal()
    }

    /**
     * Builds one object per frame with thread name, thread id, index, count, times and stack text.
     * Returns null when there are no frames.
     */
    private fun buildStackJson(frames: List<StackFrame>): JSONObject? {

        val detailArray = JSONArray()
        // formatStack clears this buffer before each frame, so one buffer serves every frame.
        val stringBuffer = StringBuffer(2048)
        var jsonObj: JSONObject
        for (frame in frames) {
            jsonObj = JSONObject()

            jsonObj.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            jsonObj.put(StringDecoder._se_v1("").intern(), looperThreadName)
            jsonObj.put(StringDecoder._se_v1("").intern(), looperThreadId)
            jsonObj.put(StringDecoder._se_v1("").intern(), frame.frameIndex)
            jsonObj.put(StringDecoder._se_v1("").intern(), frame.frameCount)
            jsonObj.put(StringDecoder._se_v1("").intern(), frame.startTime)
            jsonObj.put(StringDecoder._se_v1("").intern(), frame.endTime)
            jsonObj.put(StringDecoder._se_v1("").intern(), formatStack(stringBuffer, frame.stack))

            detailArray.put(jsonObj)
        }

        if (detailArray.length() > 0) {
            val stackJson = JSONObject()
            stackJson.put(StringDecoder._se_v1("").intern(), detailArray)
            return stackJson
        }
        return null
    }

    /**
     * Writes each element followed by a separator. A null stack gives an empty string.
     */
    private fun formatStack(stringBuffer: StringBuffer, stackTrace: Array<StackTraceElement>?): String {
        stringBuffer.apply {
            delete(0, length)
            stackTrace?.let {
                for (element in it) {
                    append(element.toString())
                    append(StringDecoder._se_v1("").intern())
                }
            }
        }
        return stringBuffer.toString()
    }

    companion object
}
