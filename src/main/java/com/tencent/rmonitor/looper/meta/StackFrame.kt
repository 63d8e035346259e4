/*
 * A pooled record of one sampled stack. init fills a fresh sample, isSameStackTrace compares a new
 * sample against the stored one, and reset clears every field before the frame goes back to the
 * pool. obtainFrame and recycleFrame go through a shared PoolProvider built with 50.
 */
package com.tencent.rmonitor.looper.meta

import androidx.annotation.Keep
import com.tencent.bugly.common.utils.RecyclablePool

/**
 * 监控期间的一次堆栈采样
 */
@Keep
class StackFrame : RecyclablePool.Recyclable() {

    var frameIndex = 0
    var startTime = 0L
    var endTime = 0L
    var frameCount = 0
    var stack: Array<StackTraceElement>? = null

    /**
     * A fresh frame counts as one sample: endTime equals startTime and frameCount is 1.
     */
    fun init(frameIndex: Int, stackTrace: Array<StackTraceElement>) {
        this.frameIndex = frameIndex
        startTime = System.currentTimeMillis()
        endTime = startTime
        frameCount = 1
        stack = stackTrace
    }

    /**
     * True only if the stored stack is non-null, has the same length, and every element is equal;
     * a null stored stack always gives false.
     */
    fun isSameStackTrace(fromStack: Array<StackTraceElement>): Boolean {
        this.stack?.let {
            if (it.size == fromStack.size) {
                for (i in 0 until it.size) {
                    if (it[i] != fromStack[i]) {
                        return false
                    }
                }
                return true
            }
            return false
        }
        return false
    }

    override fun reset() {
        startTime = 0
        endTime = 0
        frameCount = 0
        frameIndex = 0
        stack = null
    }

    companion object {

        private val poolProvider = PoolProvider(StackFrame::class.java, 50)

        /**
         * The result may be null, so callers must check it.
         */
        fun obtainFrame(): StackFrame? {
            return poolProvider.pool.obtain(StackFrame::class.java) as StackFrame?
        }

        fun recycleFrame(frame: StackFrame) {
            poolProvider.pool.recycle(frame)
        }
    }
}
