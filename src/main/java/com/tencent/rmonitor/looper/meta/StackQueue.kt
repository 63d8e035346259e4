package com.tencent.rmonitor.looper.meta

import com.tencent.bugly.common.utils.RecyclablePool

/**
 * The stacks taken for one message, in order; a stack equal to the one before adds to that
 * frame (its count and end time) instead of making a new one.
 */
class StackQueue : RecyclablePool.Recyclable() {

    private val frames = ArrayList<StackFrame>()

    @Synchronized
    fun addStackTrace(stackTrace: Array<StackTraceElement>) {
        val last = frames.lastOrNull()
        if (last != null && last.isSameStackTrace(stackTrace)) {
            last.frameCount++
            last.endTime = System.currentTimeMillis()
            return
        }
        val frame = StackFrame.obtainFrame() ?: return
        frame.init(frames.size, stackTrace)
        frames.add(frame)
    }

    @Synchronized
    fun dealStackTrace(block: (List<StackFrame>) -> Unit) {
        block(ArrayList(frames))
    }

    @Synchronized
    override fun reset() {
        for (frame in frames) {
            StackFrame.recycleFrame(frame)
        }
        frames.clear()
    }

    companion object {

        private val poolProvider = PoolProvider(StackQueue::class.java, 20)

        @JvmStatic
        fun obtain(): StackQueue? {
            return poolProvider.pool.obtain(StackQueue::class.java) as StackQueue?
        }

        @JvmStatic
        fun recycle(queue: StackQueue) {
            poolProvider.pool.recycle(queue)
        }
    }
}
