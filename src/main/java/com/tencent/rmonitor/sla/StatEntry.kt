package com.tencent.rmonitor.sla

/**
 * The counters [StatisticsReporter] keeps for one pair of keys until they are reported.
 */
class StatEntry(val firstKey: String, val secondKey: String) {
    var successCount = 0
    var failCount = 0
    var successTime = 0
    var failTime = 0
    var successSize = 0
    var failSize = 0
    var cacheExpired = 0
    var retryExceeded = 0

    fun toRecord(): SlaRecord = SlaRecord()
}
