/*
 * Holds one set of performance sampling figures: a name, a start time, a total sample count, stuck
 * and block counters, two parallel 60-slot arrays of per-bucket counts and durations, and an
 * optional JSON object of custom data. Samples are combined with accumulate, mirrored with
 * copyFrom and cleared with reset, and they travel as JSON through toJson and fromJson. report
 * turns the arrays into derived figures for verbose logging. The arrays are fixed once built, so
 * every method writes into them in place rather than replacing them.
 */
package app.perf.stats

import apkmanager.stringen.v1.StringDecoder

import app.logging.Logger2

import com.tencent.rmonitor.base.meta.MonitorMeta
import com.tencent.rmonitor.custom.ICustomDataEditor
import com.tencent.rmonitor.custom.a_2

import org.json.JSONArray
import org.json.JSONObject

/**
 * The arrays are vals, so reset, copyFrom and fromJson all overwrite elements in place. Every loop
 * walks this instance's indices, so another sample passed in needs arrays at least as long.
 */
class PerfSample(
    @JvmField var name: String = "",
    @JvmField var sampleCount: Long = 0,
    @JvmField val counts: LongArray = LongArray(60),
    @JvmField val durations: LongArray = LongArray(60),
    @JvmField var stuckCount: Long = 0,
    @JvmField var blockCount: Long = 0,
    @JvmField var startTime: Long = 0,
    @JvmField var extra: JSONObject? = null
) : MonitorMeta() {

    /**
     * Brings every field back to its constructor default while keeping the same array instances.
     */
    override fun reset() {
        name = ""
        startTime = 0
        sampleCount = 0
        stuckCount = 0
        blockCount = 0
        for (i in durations.indices) durations[i] = 0L
        for (i in counts.indices) counts[i] = 0L
        extra = null
    }

    /**
     * Sums every counter and array slot into this sample; name and startTime stay as they were.
     * For example, counts[3] of 2 plus 5 gives 7.
     */
    fun accumulate(sample: PerfSample) {
        sampleCount += sample.sampleCount
        for (i in counts.indices) counts[i] += sample.counts[i]
        for (i in durations.indices) durations[i] += sample.durations[i]
        stuckCount += sample.stuckCount
        blockCount += sample.blockCount
        mergeExtra(sample)
    }

    // Copies the known custom keys that only the other sample has into this sample's extra.
    private fun mergeExtra(sample: PerfSample) {
        var targetExtra = sample.extra
        var myExtra = extra
        if (targetExtra != null && myExtra != null) {
            val allKeys = ArrayList<String>(40).also { set ->
                set.addAll(ICustomDataEditor.d)
                set.addAll(ICustomDataEditor.e)
                set.addAll(ICustomDataEditor.f)
                set.addAll(a_2.m)
            }
            for (key in allKeys) {
                if (!myExtra.has(key) && targetExtra.has(key)) {
                    myExtra.put(key, targetExtra.get(key))
                }
            }
            targetExtra = myExtra
        }
        // When only one side has extra, that object is kept, and the other sample's is preferred
        // if both are present.
        extra = targetExtra ?: myExtra
    }

    /**
     * The arrays are copied element by element, so this sample keeps its own arrays, but extra
     * ends up pointing at the same JSONObject as the source.
     */
    fun copyFrom(sample: PerfSample) {
        this.name = sample.name
        this.startTime = sample.startTime
        this.sampleCount = sample.sampleCount
        this.stuckCount = sample.stuckCount
        this.blockCount = sample.blockCount
        for (i in durations.indices) durations[i] = sample.durations[i]
        for (i in counts.indices) counts[i] = sample.counts[i]
        this.extra = sample.extra
    }

    override fun toString(): String {
        return StringDecoder._se_v1("").intern() + name +
                StringDecoder._se_v1("").intern() + sampleCount +
                StringDecoder._se_v1("").intern() + counts.contentToString() +
                StringDecoder._se_v1("").intern() + durations.contentToString() +
                StringDecoder._se_v1("").intern() + stuckCount +
                StringDecoder._se_v1("").intern() + blockCount +
                StringDecoder._se_v1("").intern() + startTime +
                StringDecoder._se_v1("").intern() + extra + ")"
    }

    /**
     * All of the work is skipped unless verbose logging is on.
     */
    fun report() {
        if (Logger2.verboseEnabled) {
            var total = 0L
            for (i in counts) {
                total += i
            }
            var avg = 0.0F
            var rate = 0.0F
            // A zero total leaves avg and rate at 0, so neither division can be by zero.
            if (total > 0) {
                var timeCost = 0
                for (c in durations) {
                    timeCost += c.toInt()
                }
                // For counts summing to 120, durations summing to 240 and stuckCount 6, avg is
                // 1000*240/120 = 2000 and rate is 60*114/120 = 57.0.
                avg = 1000F * timeCost / total
                rate = (60F * (total - stuckCount)) / total
            }
            Logger2.v(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                this.toString(),
                StringDecoder._se_v1("").intern(),
                total.toString(),
                StringDecoder._se_v1("").intern(),
                avg.toString(),
                StringDecoder._se_v1("").intern(),
                rate.toString()
            )
        }
    }

    /**
     * Keys that are missing fall back to the opt defaults. If something throws, it is logged at
     * debug level, and fields assigned before the throw keep their new values.
     */
    fun fromJson(json: JSONObject) {
        try {
            name = json.optString(StringDecoder._se_v1("").intern())
            sampleCount = json.optLong(StringDecoder._se_v1("").intern())
            stuckCount = json.optLong(StringDecoder._se_v1("").intern())
            blockCount = json.optLong(StringDecoder._se_v1("").intern())
            startTime = json.optLong(StringDecoder._se_v1("").intern())
            json.optJSONArray(StringDecoder._se_v1("").intern())?.let { array ->
                if (array.length() == durations.size) {
                    for (i in durations.indices) {
                        durations[i] = array.optLong(i)
                    }
                }
            }
            json.optJSONArray(StringDecoder._se_v1("").intern())?.let { array ->
                if (array.length() == counts.size) {
                    for (i in counts.indices) {
                        counts[i] = array.optLong(i)
                    }
                }
            }
            // This replaces extra outright, so a missing key leaves it null.
            extra = json.optJSONObject(StringDecoder._se_v1("").intern())
        } catch (e: Throwable) {
            Logger2.d(StringDecoder._se_v1("").intern(), e.toString())
        }
    }

    /**
     * Besides the raw fields and both arrays, the output holds the sum of all durations as a
     * separate value. extra is written only when it is non-null.
     */
    fun toJson(): JSONObject {
        return JSONObject().also {
            it.put(StringDecoder._se_v1("").intern(), name)
            it.put(StringDecoder._se_v1("").intern(), sampleCount)
            it.put(StringDecoder._se_v1("").intern(), stuckCount)
            it.put(StringDecoder._se_v1("").intern(), blockCount)
            it.put(StringDecoder._se_v1("").intern(), startTime)
            var timeCost = 0L
            val durationsArray = JSONArray().also { array ->
                for (i in durations.indices) {
                    array.put(i, durations[i])
                    timeCost += durations[i]
                }
            }
            it.put(StringDecoder._se_v1("").intern(), durationsArray)
            it.put(StringDecoder._se_v1("").intern(), timeCost)
            val countsArray = JSONArray().also { array ->
                for (i in counts.indices) {
                    array.put(i, counts[i])
                }
            }
            it.put(StringDecoder._se_v1("").intern(), countsArray)
            extra?.let { extra ->
                it.put(StringDecoder._se_v1("").intern(), extra)
            }
        }
    }

    /**
     * The javaClass check means a subclass instance never equals a PerfSample. Arrays are compared
     * by content, so this stays consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PerfSample
        if (name != other.name) return false
        if (sampleCount != other.sampleCount) return false
        if (!counts.contentEquals(other.counts)) return false
        if (!durations.contentEquals(other.durations)) return false
        if (stuckCount != other.stuckCount) return false
        if (blockCount != other.blockCount) return false
        if (startTime != other.startTime) return false
        if (extra != other.extra) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + sampleCount.hashCode()
        result = 31 * result + counts.contentHashCode()
        result = 31 * result + durations.contentHashCode()
        result = 31 * result + stuckCount.hashCode()
        result = 31 * result + blockCount.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }
}
