/*
 * Keeps speech-to-text results, per-message expanded state and request and failure flags in
 * memory, keyed by client message number. put stores text as expanded and clears the failure mark,
 * markInFlight also clears it, and in-flight marks are removed only by clearInFlight.
 */
package com.chat.uikit.asr

import java.util.HashSet
import java.util.LinkedHashMap

/**
 * 语音识别（ASR）结果的内存缓存。
 *
 * 以消息的 *客户端消息唯一标识 clientMsgNo* 为键，不写磁盘。
 * 记录是否已请求、是否失败、以及每条文字（转写文本）语音的展开/收起状态。
 *
 * 线程安全：所有公开方法均为 synchronized。
 */
object AsrTranscriptCache {

    // 容量上限（200 条）。超过后驱逐最久未访问的条目（access-order）。
    private const val MAX_ENTRIES = 200

    /** 单条缓存：转写文本 + 展开状态。 */
    private class Entry(val text: String, var expanded: Boolean)

    /**
     * The true flag orders iteration from least recently accessed first; get, isExpanded and
     * setExpanded all count as accesses, so reading an entry protects it from eviction.
     */
    private val results = LinkedHashMap<String, Entry>(128, 0.75f, true)
    /**
     * These sets are not limited by MAX_ENTRIES and are not touched by eviction.
     */
    private val inFlight = HashSet<String>()
    private val failed = HashSet<String>()

    /** 读取转写文本。返回 null 表示尚未缓存。 */
    @Synchronized
    fun get(clientMsgNo: String): String? =
        results[clientMsgNo]?.text

    @Synchronized
    fun put(clientMsgNo: String, text: String) {
        // 新写入的条目默认展开。
        results[clientMsgNo] = Entry(text, true)
        failed.remove(clientMsgNo)
        // With 200 entries, putting a new key makes 201 and the loop removes the one entry
        // accessed longest ago; replacing an existing key leaves the size unchanged.
        while (results.size > MAX_ENTRIES) {
            val eldest = results.keys.iterator().next()
            results.remove(eldest)
        }
    }

    /** 该语音的转写文字是否处于展开状态。未缓存则默认为 true（展开）。 */
    @Synchronized
    fun isExpanded(clientMsgNo: String): Boolean =
        results[clientMsgNo]?.expanded ?: true

    @Synchronized
    fun setExpanded(clientMsgNo: String, expanded: Boolean) {
        results[clientMsgNo]?.expanded = expanded
    }

    @Synchronized
    fun isInFlight(clientMsgNo: String): Boolean = inFlight.contains(clientMsgNo)

    @Synchronized
    fun markInFlight(clientMsgNo: String) {
        inFlight.add(clientMsgNo)
        failed.remove(clientMsgNo)
    }

    @Synchronized
    fun clearInFlight(clientMsgNo: String) {
        inFlight.remove(clientMsgNo)
    }

    @Synchronized
    fun isFailed(clientMsgNo: String): Boolean = failed.contains(clientMsgNo)

    @Synchronized
    fun markFailed(clientMsgNo: String) {
        failed.add(clientMsgNo)
    }

    @Synchronized
    fun clearFailed(clientMsgNo: String) {
        failed.remove(clientMsgNo)
    }
}
