/*
 * Builds a multi-line log message in which prefixes are padded to a fixed column. flush then
 * passes the whole text to DebugLog.log in one call and clears the buffer so the builder can be
 * reused.
 */
package app.log

import apkmanager.stringen.v1.H7d278fb7

class LogBuilder(
    private var columnWidth: Int
) {
    private val buffer = StringBuilder()
    private val padding = H7d278fb7._se_v1("").intern()

    fun append(
        prefix: String = "",
        value: String
    ): LogBuilder {
        val lineEnd = H7d278fb7._se_v1("").intern()
        val separator = H7d278fb7._se_v1("").intern()
        if (prefix.isEmpty()) {
            buffer.append(value + lineEnd)
        } else if (prefix.length < columnWidth) {
            buffer.append(
                prefix + padding.subSequence(
                    0, columnWidth - prefix.length
                ) + separator + value + lineEnd
            )
        } else {
            buffer.append(prefix + separator + value + lineEnd)
        }
        return this
    }

    fun flush(tag: String) {
        DebugLog.log(tag, buffer.toString())
        buffer.clear()
    }

    companion object factory {
        fun create(columnWidth: Int = 50) = LogBuilder(columnWidth)
    }
}
