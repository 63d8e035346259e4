/*
 * Sends leveled log calls to a swappable appender. The default appender copies each line to Logcat
 * and batches it for a file on external storage. Every v/d/i/w/e call goes through log, which
 * skips messages the current LogState does not admit before handing the rest to the appender.
 * setLogState keeps logState, level and the debug/verbose flags in step. The file appender fills
 * one of two bounded queues. When that queue is full, the queues swap and a flush posted to the
 * shared log thread drains the other queue into a buffer and appends it to a file, all under the
 * appender's lock.
 */
package app.logging

import android.os.Environment
import android.os.Handler
import android.util.Log

import apkmanager.stringen.v1.H7d278fb7

import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.bugly.common.utils.FileUtil
import com.tencent.rmonitor.common.logger.ILoger
import com.tencent.rmonitor.common.logger.LogState

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

object Logger2 : ILoger {
    @JvmStatic
    val dateFormatHolder: ThreadLocal<SimpleDateFormat> = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat(H7d278fb7._se_v1("").intern(), Locale.US)
        }
    }
    /**
     * Kept separately so getAppender can fall back to it when setAppender is given null.
     */
    private val defaultAppender: LogAppender = FileLogAppender()

    private var appender: LogAppender? = defaultAppender
    @JvmField
    var debugEnabled: Boolean = false
    @JvmField
    var verboseEnabled: Boolean = false
    /**
     * Always equals logState.value and only setLogState changes it; both start at WARN.
     */
    var level: Int = LogState.WARN.value
        private set
    private var logState: LogState = LogState.WARN

    fun setLevel(level: Int) {
        // LogState.a returns null for an unknown number, which turns logging OFF rather than
        // keeping the old state.
        val state = LogState.a(level) ?: LogState.OFF
        setLogState(state)
    }

    fun getLogState(): LogState {
        return logState
    }

    override fun v(vararg messageParts: String) {
        log(LogState.VERBOS, *messageParts)
    }

    override fun d(vararg messageParts: String) {
        log(LogState.DEBUG, *messageParts)
    }

    override fun i(vararg messageParts: String) {
        log(LogState.INFO, *messageParts)
    }

    override fun w(vararg messageParts: String) {
        log(LogState.WARN, *messageParts)
    }

    override fun e(vararg messageParts: String) {
        log(LogState.ERROR, *messageParts)
    }

    val debug: Boolean
        get() = debugEnabled

    val verbose: Boolean
        get() = verboseEnabled

    val DEBUG: Boolean
        get() = debugEnabled

    fun verbose(vararg messageParts: String) = v(*messageParts)

    fun debug(vararg messageParts: String) = d(*messageParts)

    fun info(vararg messageParts: String) = i(*messageParts)

    fun warn(vararg messageParts: String) = w(*messageParts)

    fun error(vararg messageParts: String) = e(*messageParts)

    fun error(tag: String, message: String, throwable: Throwable) = logErrorWithMessage(tag, message, throwable)

    /**
     * The flags are derived from the new level, so this order matters. Assigning debugEnabled or
     * verboseEnabled directly lets them disagree with logState until the next call here.
     */
    fun setLogState(state: LogState) {
        this.logState = state
        this.level = state.value
        this.debugEnabled = this.level >= LogState.DEBUG.value
        this.verboseEnabled = this.level >= LogState.VERBOS.value
    }

    fun setAppender(appender: LogAppender?) {
        // Writes are serialized on the class object, but getAppender reads without this lock.
        synchronized(Logger2::class.java) {
            this.appender = appender
        }
    }

    fun getAppender(): LogAppender {
        return appender ?: defaultAppender
    }

    private fun log(level: LogState, vararg messageParts: String) {
        // Enum comparison follows declaration order. A message passes when the current state ranks
        // at or after the message's level.
        if (logState >= level) {
            getAppender().write(level, *messageParts)
        }
    }

    /**
     * Does nothing unless both title and throwable are present. The title becomes the tag, and a
     * null message becomes empty before the stack trace.
     */
    fun logErrorWithMessage(title: String?, message: String?, throwable: Throwable?) {
        if (title != null && throwable != null) {
            e(title, message.orEmpty(), stackTraceToString(throwable))
        }
    }

    fun logThrowable(label: String?, throwable: Throwable?) {
        if (label != null && throwable != null) {
            e(label, stackTraceToString(throwable))
        }
    }

    /**
     * printStackTrace writes the whole trace, including causes, into an in-memory writer, and the
     * text is returned.
     */
    fun stackTraceToString(throwable: Throwable?): String {
        if (throwable == null) {
            return ""
        }
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        throwable.printStackTrace(printWriter)
        return writer.toString()
    }

    /**
     * Each line goes to Logcat immediately and is queued for the file. Disk writes happen later,
     * off the calling thread, on the log-and-error looper.
     */
    class FileLogAppender : LogAppender {
        private var logFile: File? = null
        private val capacity = 1024
        private val buffer = StringBuffer(capacity * 2)
        private val primaryQueue: BlockingQueue<String> = LinkedBlockingQueue(capacity)
        private val secondaryQueue: BlockingQueue<String> = LinkedBlockingQueue(capacity)
        private var activeQueue: BlockingQueue<String> = primaryQueue
        private var pendingQueue: BlockingQueue<String> = secondaryQueue
        /**
         * Starts at zero, so the first flush always chooses a new file name.
         */
        private var lastFileTime: Long = 0L

        /**
         * Marks a flush in progress. Volatile so the storage check sees the value set on the
         * flushing thread.
         */
        @Volatile
        private var writing = false

        override fun write(level: LogState, vararg messageParts: String) {
            // This repeats Logger2's level filter, so it also applies when the appender is called
            // directly.
            if (getLogState() < level || messageParts.isEmpty()) {
                return
            }
            val first = messageParts[0]
            if (first == null) {
                return
            }
            // At least two parts are required, and a single part returns with nothing logged. The
            // first part is the tag, and the rest are joined without separators. For example,
            // ("Net", "a", "b") gives tag "Net" and message "ab".
            val message = if (messageParts.size > 1) {
                kotlin.text.buildString(256) {
                    for (index in 1 until messageParts.size) {
                        append(messageParts[index])
                    }
                }
            } else {
                return
            }
            val line = StringBuilder(512)
            val date = dateFormatHolder.get()
            val timestamp = date?.format(System.currentTimeMillis())
            // printLog also emits the Logcat line as a side effect, before the file line is built.
            // Its return value is the level text placed after the timestamp.
            val levelTag = printLog(level, first, message)
            line.delete(0, line.length)
            line.append(timestamp.orEmpty())
            line.append(levelTag)
            line.append(first)
            line.append("")
            line.append(message)
            // Queueing failures are only printed, never passed to the caller.
            try {
                enqueue(line.toString())
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        // Lines are only written to disk once the active queue is full.
        fun enqueue(message: String) {
            // offer fails once 1024 lines are waiting. The line that did not fit goes into the
            // newly active queue, and the full queue becomes the pending one that the flush
            // drains.
            if (!activeQueue.offer(message)) {
                swapQueues()
                activeQueue.offer(message)
                synchronized(this) {
                    // The flush runs later on the log looper; the lock here only guards the post
                    // itself.
                    scheduleFlush()
                }
            }
        }

        private fun scheduleFlush() {
            Handler(ThreadManager.getLogAndErrorThreadLooper()).post {
                flushToFile(this)
            }
        }

        private fun isExternalStorageReady(): Boolean {
            val tag = H7d278fb7._se_v1("").intern()
            // Returns false during an active flush, before reading the storage state and without
            // touching the pending queue.
            if (writing) {
                return false
            }
            try {
                val state = Environment.getExternalStorageState()
                // Only the first state string returns true. Any other state, and any exception,
                // falls through to the discard below.
                when (state) {
                    H7d278fb7._se_v1("").intern() -> return true
                    H7d278fb7._se_v1("").intern() -> {
                    }
                }
            } catch (e: Exception) {
                Log.e(tag, e.message.orEmpty())
            }
            // While storage is unavailable, the pending batch is dropped rather than kept for a
            // later flush.
            pendingQueue.clear()
            Log.e(tag, H7d278fb7._se_v1("").intern())
            return false
        }

        // Exchanges the queue receiving new lines with the one drained to disk.
        private fun swapQueues() {
            // Toggles the two roles. Starting with active=primary and pending=secondary, the first
            // call makes pending=primary and active=secondary, and the next call swaps them back.
            synchronized(this) {
                val current = primaryQueue
                if (current === pendingQueue) {
                    pendingQueue = secondaryQueue
                    activeQueue = current
                } else {
                    pendingQueue = current
                    activeQueue = secondaryQueue
                }
            }
        }

        /**
         * States other than the five listed, such as OFF, write nothing to Logcat and add no level
         * text.
         */
        private fun printLog(level: LogState, tag: String, message: String): String {
            when (level) {
                LogState.VERBOS -> {
                    Log.v(tag, message)
                    return H7d278fb7._se_v1("").intern()
                }

                LogState.DEBUG -> {
                    Log.d(tag, message)
                    return H7d278fb7._se_v1("").intern()
                }

                LogState.INFO -> {
                    Log.i(tag, message)
                    return H7d278fb7._se_v1("").intern()
                }

                LogState.WARN -> {
                    Log.w(tag, message)
                    return H7d278fb7._se_v1("").intern()
                }

                LogState.ERROR -> {
                    Log.e(tag, message)
                    return H7d278fb7._se_v1("").intern()
                }

                else -> return ""
            }
        }

        companion object {
            /**
             * The whole flush holds the appender's lock, so swapQueues and the storage check wait
             * until the buffer is written and cleared.
             */
            private fun flushToFile(appender: FileLogAppender) {
                synchronized(appender) {
                    if (!appender.isExternalStorageReady()) {
                        return
                    }
                    val root = File(FileUtil.getRootPath() + H7d278fb7._se_v1("").intern())
                    if (!root.exists()) {
                        root.mkdirs()
                    }
                    // Set only after the storage check passes, and cleared at the end of this
                    // block.
                    appender.writing = true
                    var line: String?
                    do {
                        line = appender.pendingQueue.poll()
                        if (line != null) {
                            appender.buffer.append(line + H7d278fb7._se_v1("").intern())
                        }
                    } while (line != null)
                    if (appender.buffer.isNotEmpty()) {
                        val now = System.currentTimeMillis()
                        // A new log file is started at most every 30 minutes.
                        if (now - appender.lastFileTime > 30 * 60 * 1000) {
                            val date = SimpleDateFormat(
                                H7d278fb7._se_v1("").intern(),
                                Locale.US
                            ).format(now)
                            appender.logFile = File(
                                root,
                                H7d278fb7._se_v1("").intern() + date + H7d278fb7._se_v1("").intern()
                            )
                        }
                        try {
                            val file = appender.logFile
                            if (file != null) {
                                // The file is opened in append mode, so a reused file keeps
                                // earlier batches.
                                if (!file.exists()) {
                                    file.createNewFile()
                                }
                                BufferedWriter(FileWriter(file, true)).use { writer ->
                                    writer.write(appender.buffer.toString())
                                    writer.flush()
                                }
                            }
                        } catch (e: Throwable) {
                            // A failed write is reported only to Logcat. The buffer is still
                            // cleared below, so that batch is lost.
                            Log.e(
                                H7d278fb7._se_v1("").intern(),
                                Logger2.stackTraceToString(e)
                            )
                        }
                        // Updated after every non-empty flush, even a failed one. The 30-minute
                        // gap is therefore measured from the previous flush: flushes every 10
                        // minutes keep writing to the same file.
                        appender.lastFileTime = now
                    }
                    // Cleared unconditionally so the next flush starts from an empty buffer.
                    appender.buffer.delete(0, appender.buffer.length)
                    appender.writing = false
                }
            }
        }
    }

}
