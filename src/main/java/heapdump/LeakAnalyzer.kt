package heapdump

import apkmanager.stringen.v1.StringDecoder

import com.tencent.bugly.proguard.BuglyLog

import java.io.File

import shark.FilteringLeakingObjectFinder
import shark.HeapAnalysis
import shark.HeapAnalysisFailure
import shark.HeapAnalysisSuccess
import shark.HeapAnalyzer
import shark.HeapGraph
import shark.HeapObject
import shark.Leak
import shark.LeakTrace
import shark.ObjectInspector
import shark.OnAnalysisProgressListener

/**
 * Analyzes a heap graph for specific leaking object IDs using the shark HeapAnalyzer,
 * providing textual leak trace descriptions.
 */
object LeakAnalyzer : OnAnalysisProgressListener {

    /**
     * Analyzes `graph`, specifically for the objects identified by `objectIds`, and returns a map of the leak id
     * read from the leaking object's labels to a textual leak trace description.
     */
    @JvmStatic
    fun findLeaks(graph: HeapGraph, objectIds: Set<Long>): Map<Long, String> {
        val filteringConfig =
            listOf(object : FilteringLeakingObjectFinder.LeakingObjectFilter {
                override fun isLeakingObject(heapObject: HeapObject): Boolean {
                    return heapObject.objectId in objectIds
                }
            })
        val leakingObjectFinder = FilteringLeakingObjectFinder(filteringConfig)

        val heapAnalyzer = HeapAnalyzer(this@LeakAnalyzer)
        val result = heapAnalyzer.analyze(
            heapDumpFile = File(""),
            graph = graph,
            leakingObjectFinder = leakingObjectFinder,
            objectInspectors = listOf(ObjectInspector { event ->
                event.labels.add("${StringDecoder._se_v1("").intern()}${event.heapObject.objectId}")
            })
        )
        return buildLeakReport(result)
    }

    override fun onAnalysisProgress(step: OnAnalysisProgressListener.Step) {
    }

    // Builds a multi-line textual representation of a leak trace: the class name of the leaking instance, then each
    // reference of the reversed reference path on its own line, and finally the gc root type. References whose
    // origin class equals a fixed name are listed only on their first occurrence.
    private fun describeTrace(leakTrace: LeakTrace): String {
        val description =
            StringBuilder("${leakTrace.leakingObject.className}${StringDecoder._se_v1("").intern()}")
        var matchAppended = false
        leakTrace.referencePath.reversed().forEach { leakTraceReference ->
            val originClassName = leakTraceReference.originObject.className
            val isMatch = originClassName == StringDecoder._se_v1("").intern()
            val line = "$originClassName${StringDecoder._se_v1("").intern()}${leakTraceReference.referenceName}"
            if (isMatch && !matchAppended) {
                description.appendLine(line)
                matchAppended = true
            } else if (!isMatch) {
                description.appendLine(line)
            }
        }
        description.append("${StringDecoder._se_v1("").intern()}${leakTrace.gcRootType}")
        return description.toString()
    }

    private fun extractLeakId(trace: LeakTrace): Long {
        val prefix = StringDecoder._se_v1("").intern()
        return trace.leakingObject.labels.find { it.startsWith(prefix) }
            ?.substringAfter(prefix)?.toLongOrNull()
            ?: 0L
    }

    private fun buildLeakReport(analysis: HeapAnalysis): Map<Long, String> {
        val leakTraces = HashMap<Long, String>()
        when (analysis) {
            is HeapAnalysisSuccess -> {
                val success = analysis
                success.applicationLeaks.forEach { leak: Leak ->
                    val firstTrace = leak.leakTraces.firstOrNull() ?: return@forEach
                    val leakId = extractLeakId(firstTrace)
                    if (leakId != 0L) leakTraces[leakId] = describeTrace(firstTrace)
                }
                success.libraryLeaks.forEach { leak: Leak ->
                    val firstTrace = leak.leakTraces.firstOrNull() ?: return@forEach
                    val leakId = extractLeakId(firstTrace)
                    if (leakId != 0L) leakTraces[leakId] = describeTrace(firstTrace)
                }
            }

            is HeapAnalysisFailure -> {
                val failure = analysis
                BuglyLog.error(
                    StringDecoder._se_v1("").intern(),
                    "${StringDecoder._se_v1("").intern()}$failure"
                )
            }
        }
        return leakTraces
    }
}
