package app.logging

import com.tencent.rmonitor.common.logger.LogState

/**
 * Where Logger2 hands each line: the tag first, then the parts of the message.
 */
interface LogAppender {
    fun write(level: LogState, vararg messageParts: String)
}
